// Stand-in for a shrunk helper class: collects a semantics node and its active descendants by id;
// Glide also uses the class as an experiment flag's key.
package com.bumptech.glide

import app.semantics.TranslationNode

object c_2 {
    @JvmStatic
    fun l(nodes: MutableMap<Int, TranslationNode>, node: TranslationNode) {
        nodes[node.id] = node
        for (child in node.children) if (!child.layoutNode.deactivated) l(nodes, child)
    }
}
