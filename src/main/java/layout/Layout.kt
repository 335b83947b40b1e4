/*
 * Layout tree nodes, a tree set that keeps them ordered by depth with the shallowest first, and a
 * factory for a per-node depth map.
 */
package layout

import java.util.TreeSet

/** A node of the layout tree; depth is its distance from the root. */
open class TreeNode(@JvmField var depth: Int, private val attached: Boolean = true) {
    fun isAttached(): Boolean = attached
}

/** Orders nodes by depth, then by identity, so nodes of one depth are kept apart. */
class NodeComparator(private val kind: Int) : Comparator<TreeNode> {
    /**
     * Depths 3 and 5 give a negative result at once; only a tie in depth falls through to the
     * identity comparison.
     */
    override fun compare(a: TreeNode, b: TreeNode): Int =
        a.depth.compareTo(b.depth).takeIf { it != 0 } ?: System.identityHashCode(a).compareTo(System.identityHashCode(b))
}

/**
 * depth is mutable, so a node must be removed before its depth changes and re-added afterwards, or
 * the set's ordering breaks.
 */
class NodeTreeSet(comparator: NodeComparator) : TreeSet<TreeNode>(comparator)

/** Makes the depth map that a depth-checked set keeps. */
class DepthMapInit : () -> Any? {
    override fun invoke(): Any? = HashMap<TreeNode, Int>()

    companion object {
        @JvmField
        val INSTANCE = DepthMapInit()
    }
}

class LayoutSource
