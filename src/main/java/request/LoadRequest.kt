/*
 * Start, clear and status checks for an image load.
 */
package request

/** A caller's image load. */
interface LoadRequest {
    fun isComplete(): Boolean
    fun isCleared(): Boolean
    fun clear()
    fun begin()
}
