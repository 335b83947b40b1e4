/*
 * Supplies values through a lambda interface and copies collections into new ArrayLists.
 */
package util

fun interface ValueSupplier {
    fun get(): Any?
}

object SnapshotUtil {
    @JvmStatic
    fun <T> snapshot(items: Collection<T>): ArrayList<T> = ArrayList(items)
}
