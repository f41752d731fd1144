/*
 * Formats a message with a throwable's toString and an end character, then writes it to the given
 * logger.
 */
package app.util

import app.platform.AndroidSdkConfig

object LogHelper {
    /** Logs [message] followed by [cause] and [end], e.g. "Failed: java.io.IOException: x." */
    @JvmStatic
    fun logWithCause(message: String, cause: Throwable, end: Char, logger: AndroidSdkConfig.Logger) =
        logger.log("$message$cause$end")
}
