/*
 * Loads classes by fully qualified name through a given class loader without initializing them,
 * returning null when a class is not found.
 */
package finder

import ids.ClassIdentifier

class BinaryClass(@JvmField val loadedClass: Class<*>)

class ClassFinder(private val loader: ClassLoader) {
    fun findClass(classId: ClassIdentifier): BinaryClass? =
        try { BinaryClass(Class.forName(classId.fqName, false, loader)) } catch (e: ClassNotFoundException) { null }
}
