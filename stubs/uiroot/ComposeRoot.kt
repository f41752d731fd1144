// Stand-in for Compose's RootForTest: a root view with a semantics owner.
package uiroot

import androidx.compose.ui.semantics.SemanticsOwner

interface ComposeRoot {
    val semanticsOwner: SemanticsOwner
}
