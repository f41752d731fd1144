// Stand-in for Compose's LayoutNode: its semantics, bounds and place in the tree.
package androidx.compose.ui.node

import android.graphics.RectF
import app.semantics.TranslationConfig

class LayoutNode(val semanticsId: Int, val config: TranslationConfig, val bounds: RectF, val parent: LayoutNode? = null) {
    val children = ArrayList<LayoutNode>()
    var deactivated = false

    init { parent?.children?.add(this) }
}
