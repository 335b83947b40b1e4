package descriptors

open class CallableDeclaration(@JvmField val name: String) {
    override fun toString() = name
}

class TypeParameterDeclaration(@JvmField val owner: CallableDeclaration, @JvmField val index: Int)
