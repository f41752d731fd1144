// Stand-in for the player's assertions and log.
package media

import android.util.Log

object MediaChecks {
    @JvmStatic fun checkState(expression: Boolean) { if (!expression) throw IllegalStateException() }
    @JvmStatic fun logError(tag: String, message: String, throwable: Throwable?) { Log.e(tag, message, throwable) }
}
