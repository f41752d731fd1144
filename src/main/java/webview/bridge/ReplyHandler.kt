/*
 * Wraps every reply, null included, in a CallResult before calling callback; the callback's return
 * value is ignored.
 */
package webview.bridge

import io.flutter.plugin.common.BasicMessageChannel
import results.CallResult

/** Hands Dart's reply to a webview plugin call to [callback] as a CallResult; [variant] names the call. */
class ReplyHandler(val callback: (Any?) -> Any?, val variant: Int) : BasicMessageChannel.Reply<Any?> {
    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(variant: Int, callback: (Any?) -> Any?) : this(callback, variant)

    override fun reply(reply: Any?) {
        callback(CallResult(reply))
    }
}
