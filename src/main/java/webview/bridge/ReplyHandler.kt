package webview.bridge

import io.flutter.plugin.common.BasicMessageChannel
import results.CallResult

/** Hands Dart's reply to a WebViewClient call (variant 10: onReceivedRequestError) to [callback] as a CallResult. */
class ReplyHandler(val callback: (Any?) -> Any?, val variant: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback(CallResult(reply))
    }
}
