package webview.bridge

import io.flutter.plugin.common.BasicMessageChannel
import results.CallResult

/** Hands Dart's reply to a WebViewClient call (variant 6: onReceivedHttpError) to [callback] as a CallResult. */
class ReplyCallback(val variant: Int, val callback: (Any?) -> Any?) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback(CallResult(reply))
    }
}
