/*
 * Reads each value from the wrapped layout node on every access; children and parent build new
 * wrappers each time, carrying the same merging flag.
 */
package app.semantics

import android.graphics.RectF
import androidx.compose.ui.node.LayoutNode

/** The semantics node of a layout node: its id, configuration, bounds and place in the tree. */
class TranslationNode(val layoutNode: LayoutNode, val mergingEnabled: Boolean) {
    val id: Int get() = layoutNode.semanticsId

    val config: TranslationConfig get() = layoutNode.config

    val children: List<TranslationNode> get() = layoutNode.children.map { TranslationNode(it, mergingEnabled) }

    fun config(): TranslationConfig = config

    fun bounds(): RectF = layoutNode.bounds

    /**
     * Null at the root, where the layout node has no parent.
     */
    fun parent(): TranslationNode? = layoutNode.parent?.let { TranslationNode(it, mergingEnabled) }
}
