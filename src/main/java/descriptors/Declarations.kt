/*
 * A type parameter is identified by its owning declaration and its position.
 */
package descriptors

open class CallableDeclaration(@JvmField val name: String)

class TypeParameterDeclaration(@JvmField val owner: CallableDeclaration, @JvmField val index: Int)
