/*
 * All settings default to off or null; each config owns its own logger, which writes debug lines
 * under the BrimeLio tag.
 */
package config

import android.util.Log

/** The analytics SDK settings AnalyticsPlugin and the surveys integration read. */
class BrimeLioConfig(
    val storagePath: String? = null,
    val optOut: Boolean = false,
    val sessionReplay: SessionReplay? = null,
) {
    val logger = Logger()

    class SessionReplay(val enabled: Boolean, val owner: LifecycleOwner)

    interface LifecycleOwner { val lifecycle: Any? }

    class Logger {
        fun log(message: String) { Log.d("BrimeLio", message) }
    }
}
