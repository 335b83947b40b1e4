/*
 * Names a class by its fully qualified name; as a data class, equal names give equal ids.
 */
package ids

data class ClassIdentifier(@JvmField val fqName: String)
