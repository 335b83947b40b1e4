/*
 * Pointer changes carried by an event, with ids compared by plain equality of their longs.
 */
package pointer

class PointerChange(@JvmField val id: Long, @JvmField val enabled: Boolean)

class PointerEvent(@JvmField val changes: List<PointerChange>)

object PointerIds {
    @JvmStatic
    fun sameId(first: Long, second: Long): Boolean = first == second
}
