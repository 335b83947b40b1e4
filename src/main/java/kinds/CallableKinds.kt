/*
 * Turns a kind into a zero-based index: a getter, kind 3, gives 2.
 */
package kinds

/** Kinds 1 to 4 are function, property, getter and setter; the index of a property kind is 1 to 3. */
object CallableKinds {
    @JvmStatic
    fun indexOf(kind: Int): Int = kind - 1
}
