/*
 * Logs each failure with its stack trace at error level under the tag ErrorReporter and rethrows
 * nothing.
 */
package app.errors

import android.util.Log

/** Reports failures that have no caller left to receive them. */
object ErrorReporter {
    @JvmStatic
    fun report(error: Throwable) {
        Log.e("ErrorReporter", "Background task failed", error)
    }
}
