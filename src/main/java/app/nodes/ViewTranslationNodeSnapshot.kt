/*
 * Captures a node's config and the ids of its children that are present in currentNodes; children
 * 4 and 5 with only 4 shown give {4}.
 */
package app.nodes

import androidx.collection.MutableIntObjectMap
import app.semantics.TranslationNode

/** What a node was at the last pass: its properties and the ids of its children then shown. */
class ViewTranslationNodeSnapshot(node: TranslationNode, currentNodes: MutableIntObjectMap<ViewTranslationNodeWrapper>) {
    val config = node.config
    val children = node.children.map { it.id }.filter { currentNodes.get(it) != null }.toSet()
}
