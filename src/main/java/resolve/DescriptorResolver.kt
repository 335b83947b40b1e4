/*
 * Reads a loaded class's Kotlin @Metadata annotation into its kind, data1 and data2, or returns
 * null when the class has none.
 */
package resolve

import deserialization.ClassDataEntry
import finder.BinaryClass

class DescriptorResolver {
    /** Reads the class's Kotlin metadata; null for a class without it. */
    fun readClassData(binaryClass: BinaryClass): ClassDataEntry? =
        binaryClass.loadedClass.getAnnotation(Metadata::class.java)?.let { ClassDataEntry(it.kind, it.data1.toList(), it.data2.toList()) }
}
