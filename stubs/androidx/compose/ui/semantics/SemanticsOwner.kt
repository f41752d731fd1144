// Stand-in for Compose's SemanticsOwner.
package androidx.compose.ui.semantics

import androidx.compose.ui.node.LayoutNode
import app.semantics.TranslationNode

class SemanticsOwner(val rootLayout: LayoutNode) {
    fun rootNode() = TranslationNode(rootLayout, false)
}
