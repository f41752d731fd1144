// Stand-in for the replay SDK's log helper: logs a message with its cause.
package support

import replay.ReplaySession

object LogFormatter {
    @JvmStatic fun logFailure(message: String, cause: Throwable, end: Char, logger: ReplaySession.Logger) = logger.log("$message$cause$end")
}
