package com.google.android.gms.internal.play_billing

import androidx.compose.ui.node.LayoutNode
import app.semantics.TranslationNode

/** The app's shrunk link and stream helper. */
object i_2 {
    /** The semantics node of [layoutNode]. */
    @JvmStatic
    fun f(layoutNode: LayoutNode, mergingEnabled: Boolean) = TranslationNode(layoutNode, mergingEnabled)
}
