// Stand-in for the webview plugin's reply callback: hands Dart's reply to its callback as a CallResult.
package replies

import io.flutter.plugin.common.BasicMessageChannel
import results.CallResult

class ReplyForwarder(val callback: (Any?) -> Any?, val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) { callback(CallResult(reply)) }
}
