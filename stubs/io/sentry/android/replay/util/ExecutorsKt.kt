// Stand-in for Sentry's safe submit: runs the task and logs its failure with the given message.
package io.sentry.android.replay.util

import android.util.Log
import io.sentry.SentryOptions

object ExecutorsKt {
    fun a(task: Runnable, options: SentryOptions, message: String) {
        try {
            task.run()
        } catch (failure: Throwable) {
            Log.e("Sentry", message, failure)
        }
    }
}
