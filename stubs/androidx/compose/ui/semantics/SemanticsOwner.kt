// Stand-in for Compose's SemanticsOwner: the root nodes of a layout tree and the shown nodes it was given.
package androidx.compose.ui.semantics

import androidx.collection.MutableIntObjectMap
import androidx.compose.ui.node.LayoutNode
import app.nodes.ViewTranslationNodeWrapper
import app.semantics.TranslationNode

class SemanticsOwner(val rootLayout: LayoutNode, private val nodes: MutableIntObjectMap<ViewTranslationNodeWrapper> = MutableIntObjectMap()) {
    fun rootNode() = TranslationNode(rootLayout, true)

    /** The unmerged root node. */
    fun a() = TranslationNode(rootLayout, false)

    fun uncoveredNodes() = nodes
}
