// Stand-in for Sentry's session-mode replay capture strategy.
package io.sentry.android.replay.capture

import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.protocol.SentryId
import java.util.Date

class SessionCaptureStrategy : BaseCaptureStrategy() {
    companion object {
        fun b(s: SessionCaptureStrategy, timestamp: Long, date: Date, id: SentryId, config: ScreenshotRecorderConfig, f: Function1<*, *>) {
            s.resumed += listOf(timestamp, date, id, config, f)
        }
    }
}
