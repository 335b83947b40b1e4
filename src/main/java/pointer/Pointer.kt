package pointer

class PointerChange(@JvmField val id: Long, @JvmField val enabled: Boolean)

object PointerIds {
    @JvmStatic
    fun sameId(first: Long, second: Long): Boolean = first == second
}
