/*
 * Containers that pair a proto with the name table for its strings, the raw Kotlin metadata of a
 * class, and a loader for the annotations on a property's fields.
 */
package deserialization

import naming.NameTable
import proto.PropertyProto
import protobuf.ExtendableMessage

open class ProtoContainer(@JvmField val nameResolver: NameTable)

class ClassContainer(@JvmField val classProto: ExtendableMessage, nameResolver: NameTable) : ProtoContainer(nameResolver)

/** A class's Kotlin metadata: its kind, its data and its strings. */
class ClassDataEntry(@JvmField val kind: Int, @JvmField val data: List<String>, @JvmField val strings: List<String>)

interface ClassDataLookup

/**
 * Delegate fields and backing fields are loaded separately, so a property may carry annotations on
 * either.
 */
interface AnnotationLoader {
    fun loadDelegateFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?>
    fun loadBackingFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?>
}
