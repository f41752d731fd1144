/*
 * flag is one process-wide boolean that starts false.
 */
package webview.bridge

/** Plugin state that ResultMapper reads when a reply to one of its Dart calls arrives. */
object RegistrarState {
    var flag = false
}
