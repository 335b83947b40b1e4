/*
 * Holds references to type constructors by declaration and to types by qualified name.
 */
package types

class TypeConstructorRef(private val declaration: Any?) {
    fun declaration(): Any? = declaration
}

/** A type that a constant is read as, by its qualified name. */
class TypeRef(@JvmField val name: String)
