/*
 * Holds a selection's raw start and end offsets and prints both for debugging.
 */
package selection

class SelectionInfo(@JvmField val rawStart: Int, @JvmField val rawEnd: Int) {
    override fun toString() = "SelectionInfo(rawStart=$rawStart, rawEnd=$rawEnd)"
}
