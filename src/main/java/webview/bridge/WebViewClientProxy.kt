/*
 * Overrides the two load-error callbacks and runs a DispatchTask for each at once, on the calling
 * thread, with kind 6 for onReceivedError and 7 for onReceivedHttpError.
 */
package webview.bridge

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import runner.DispatchTask

/** The WebViewClient the Dart side created: load errors go to Dart through [api]'s registrar. */
class WebViewClientProxy(val api: WebViewHost) : WebViewClient() {
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
        DispatchTask(this, view, request, error, 6).run()

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) =
        DispatchTask(this, view, request, errorResponse, 7).run()
}
