/*
 * Packs the arguments of one deferred call into a single Runnable. Variant 0 forwards a WebView
 * download start to Dart over a Pigeon message channel. Variants 1 and 2 hand a timestamp, date,
 * replay id, recorder config and callback to a static helper on a buffer or session capture
 * strategy. Both public constructors feed the same private one, so each field holds a different
 * kind of value depending on variant, and run() casts it back to that kind.
 */
package webview.bridge

import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import java.util.Date
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Variant 0 forwards a download start to the Dart side; variants 1 and 2 resume a
 * buffer or session replay capture strategy.
 */
class DeferredTask private constructor(
    val variant: Int,
    val target: Any?,
    val urlOrDate: Any?,
    val userAgentOrId: Any?,
    val contentDispositionOrConfig: Any?,
    val mimetypeOrFunction: Any?,
    val contentLength: Long,
) : Runnable {
    /**
     * Always sets variant 0. By the time run() executes, the four strings must be non-null,
     * because run() casts them to non-null String.
     */
    constructor(
        target: DownloadListenerTarget?,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) : this(0, target, url, userAgent, contentDisposition, mimetype, contentLength)

    /**
     * Puts the timestamp in contentLength, and the date, id, config and callback in the url, user
     * agent, disposition and mimetype slots. Any variant other than 0 or 1 is run as a session
     * strategy.
     */
    constructor(
        strategy: BaseCaptureStrategy?,
        timestamp: Long,
        date: Date?,
        id: SentryId?,
        config: ScreenshotRecorderConfig?,
        function: Function1<*, *>?,
        variant: Int
    ) : this(variant, strategy, date, id, config, function, timestamp)

    override fun run() {
        when (variant) {
            0 -> {
                val callback = ResultMapper(3)
                // The list is ordered target, url, user agent, content disposition, mimetype,
                // content length. Slot 5 is filled only after the channel is built, but always
                // before send.
                val args = arrayOfNulls<Any>(6)
                val target = this.target as DownloadListenerTarget
                val host = target.host
                args[0] = target
                args[1] = urlOrDate as String
                args[2] = userAgentOrId as String
                args[3] = contentDispositionOrConfig as String
                args[4] = mimetypeOrFunction as String
                val registrar = host.registrar
                val codec = registrar.codec()
                val channel = BasicMessageChannel(
                    registrar.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart",
                    codec,
                )
                args[5] = contentLength
                // The reply goes to a ReplyHandler built on ResultMapper(3), which maps any result
                // to null.
                channel.send(args.asList(), ReplyHandler(callback, 11))
            }

            1 -> {
                val config = contentDispositionOrConfig as ScreenshotRecorderConfig
                val strategy = target as BufferCaptureStrategy
                val date = urlOrDate as Date
                val id = userAgentOrId as SentryId
                BufferCaptureStrategy.d(strategy, contentLength, date, id, config, mimetypeOrFunction as Function1<*, *>)
            }

            else -> {
                val config = contentDispositionOrConfig as ScreenshotRecorderConfig
                val strategy = target as SessionCaptureStrategy
                val date = urlOrDate as Date
                val id = userAgentOrId as SentryId
                SessionCaptureStrategy.b(strategy, contentLength, date, id, config, mimetypeOrFunction as Function1<*, *>)
            }
        }
    }
}
