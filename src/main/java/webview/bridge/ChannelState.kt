/*
 * flag is a single process-wide boolean, false until set.
 */
package webview.bridge

/** Plugin state that ResultMapper reads when a reply to one of its Dart calls arrives. */
object ChannelState {
    var flag = false
}
