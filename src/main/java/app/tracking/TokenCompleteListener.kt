/*
 * Handles the end of a token request: a failed task is logged with its cause, a null or blank
 * token is logged and skipped, and any other token goes to onToken with projectId.
 */
package app.tracking

import app.platform.AndroidSdkConfig
import app.support.TokenCallback
import app.util.LogHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Hands a requested token ([label] names its kind in logs) to [onToken], or logs why there is none. */
class TokenCompleteListener(
    val onToken: TokenCallback, val projectId: String, val client: TrackingClient, val label: String,
) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        // The client's config must be an AndroidSdkConfig; the cast throws otherwise.
        val logger = (client.config as AndroidSdkConfig).logger
        val error = task.exception
        if (error != null) {
            LogHelper.logWithCause("Failed to get $label: ", error, '.', logger)
            return
        }
        val token = task.result
        if (token.isNullOrBlank()) {
            logger.log("$label is empty, skipping push token registration.")
            return
        }
        onToken.invoke(token, projectId)
    }
}
