// Stand-in for the session replay modifier's semantics keys.
package replay

import app.semantics.TranslationValueKey

object ReplayModifierKeys {
    @JvmField val mask = TranslationValueKey("ReplayMask")
    @JvmField val exclude = TranslationValueKey("ReplayExclude")
}
