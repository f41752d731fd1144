// Stand-in for Compose's scroll modifier element (shrunk name).
package androidx.compose.foundation

import foundation.ScrollState
import ui.UiModifier

class e_2(val state: ScrollState, val enabled: Boolean) : UiModifier
