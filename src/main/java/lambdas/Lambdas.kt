/*
 * Function objects: one that accepts a single exact owner pair, and one that forwards drag deltas
 * to a scroll target.
 */
package lambdas

import common.ScrollTarget

/** True for the owner pair (a, b), in that order. */
class DescriptorPairLambda(private val a: Any?, private val b: Any?, private val kind: Int) : (Any?, Any?) -> Boolean {
    /**
     * Compares with equals, not identity.
     */
    override fun invoke(first: Any?, second: Any?): Boolean = first == a && second == b
}

/** Hands what a drag moves on to the target. */
class TargetLambda(private val target: ScrollTarget, private val kind: Int) : (Float) -> Unit {
    override fun invoke(delta: Float) = target.dragBy(delta)
}
