/*
 * Keeps objects in the leading slots of an array that grows when full.
 */
package vectors

class ObjectVector(content: Array<*>) {
    @Suppress("UNCHECKED_CAST")
    @JvmField var content = content as Array<Any?>
    @JvmField var size = 0

    fun add(element: Any?) {
        // Growth is 2n+1, so a length of 0 becomes 1, then 3, then 7.
        if (size == content.size) content = content.copyOf(size * 2 + 1)
        content[size++] = element
    }

    fun clear() { content.fill(null, 0, size); size = 0 }
}
