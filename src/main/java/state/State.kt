/*
 * Builds value states that pair a value with an equivalence policy; the provided structural policy
 * compares values with ==.
 */
package state

class ValueState(@JvmField val value: Any?, @JvmField val policy: (Any?, Any?) -> Boolean)

object StatePolicies {
    /** Two values are the same state when they are equal. */
    @JvmField
    val structural: (Any?, Any?) -> Boolean = { a, b -> a == b }
}

object StateFactory {
    @JvmStatic
    fun create(value: Any?, policy: (Any?, Any?) -> Boolean): ValueState = ValueState(value, policy)
}
