// Stand-in for Compose's AndroidComposeView: holds its semantics owner, counts layout passes (o).
package androidx.compose.ui.platform

import androidx.compose.ui.semantics.SemanticsOwner

class AndroidComposeView(val semanticsOwner: SemanticsOwner) {
    var layoutPasses = 0
    /**
     * Only counts calls; Compose measures and lays out here.
     */
    fun o(sendPointerUpdate: Boolean) { layoutPasses++ }
}
