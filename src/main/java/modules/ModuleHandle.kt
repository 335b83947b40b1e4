/*
 * Resolves a class name to a loaded Class through the finder, or returns null when the class
 * cannot be loaded.
 */
package modules

import finder.ClassFinder
import ids.ClassIdentifier

/** The module whose classes annotations name. */
class ModuleHandle(private val finder: ClassFinder) {
    fun findClass(name: String): Class<*>? = finder.findClass(ClassIdentifier(name))?.loadedClass
}
