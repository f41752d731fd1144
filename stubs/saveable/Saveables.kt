// Stand-in for Compose's rememberSaveable: remembers the value init makes in the composer.
package saveable

import runtime.ComposerImpl
import runtime.ComposerSentinels

object Saveables {
    @JvmStatic
    fun rememberSaveable(inputs: Array<Any?>, saver: Any?, key: String?, init: () -> Any?, composer: ComposerImpl, changed: Int, defaults: Int): Any? {
        // Ignores inputs, saver and key, though Compose reruns init when inputs change.
        val value = composer.rememberedValue()
        if (value !== ComposerSentinels.EMPTY) return value
        return init().also { composer.updateRememberedValue(it) }
    }
}
