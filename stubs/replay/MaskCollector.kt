// Stand-in for the session replay mask collector: it records the root and excluded layouts it is given.
package replay

import androidx.compose.ui.node.LayoutNode

object MaskCollector {
    val collected = ArrayList<Pair<LayoutNode, Set<Any?>>>()

    @JvmStatic
    fun collect(root: LayoutNode, excluded: Set<Any?>, masks: MutableList<Any?>) { collected += root to excluded }
}
