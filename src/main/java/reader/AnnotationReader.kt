/*
 * Turns annotation and constant protos into values: names come from the name table, classes from
 * the module, and classes that cannot be resolved are recorded as missing.
 */
package reader

import common.MissingClasses
import modules.ModuleHandle
import naming.NameTable
import proto.AnnotationProto
import proto.ConstantValueProto
import types.TypeRef

class AnnotationReader(private val module: ModuleHandle, private val missingClasses: MissingClasses) {
    /** The annotation's class from the module, or the missing class that stands for it. */
    fun readAnnotation(proto: AnnotationProto, nameTable: NameTable): Any {
        val name = nameTable.getString(proto.id)
        // A class the module cannot load still yields a ClassIdentifier, and its name goes into
        // missingClasses.
        return module.findClass(name) ?: missingClasses.getClass(name)
    }

    /**
     * Chooses by the expected type's name: kotlin.String reads stringValue as a name-table index,
     * kotlin.Int truncates so 2^32 + 5 gives 5, and every other type gets the raw Long.
     */
    fun readConstant(expectedType: TypeRef, value: ConstantValueProto, nameTable: NameTable): Any? = when (expectedType.name) {
        "kotlin.String" -> nameTable.getString(value.stringValue)
        "kotlin.Int" -> value.intValue.toInt()
        else -> value.intValue
    }
}
