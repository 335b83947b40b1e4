/*
 * Builds a class identifier from a Java class's binary name, which uses $ for nested classes.
 */
package reflect

import ids.ClassIdentifier

object ClassIds {
    @JvmStatic
    fun classIdOf(type: Class<*>): ClassIdentifier = ClassIdentifier(type.name)
}
