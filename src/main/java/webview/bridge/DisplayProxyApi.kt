/*
 * flag lives in the companion, so every instance shares it.
 */
package webview.bridge

/** The proxy API DisplayHost.attachDisplayListeners returns for its [host]. */
class DisplayProxyApi(val host: DisplayHost) {
    companion object {
        var flag = false
    }
}
