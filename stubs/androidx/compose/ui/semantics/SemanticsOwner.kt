// Stand-in for Compose's SemanticsOwner: hands back the root node (a) and the shown nodes it was given.
package androidx.compose.ui.semantics

import androidx.collection.MutableIntObjectMap
import app.nodes.ViewTranslationNodeWrapper
import app.semantics.TranslationNode

class SemanticsOwner(private val root: TranslationNode, private val nodes: MutableIntObjectMap<ViewTranslationNodeWrapper>) {
    fun a() = root
    fun uncoveredNodes() = nodes
}
