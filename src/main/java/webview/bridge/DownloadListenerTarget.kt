package webview.bridge

/** The download listener whose starts DeferredTask variant 0 sends to Dart through [host]'s registrar. */
class DownloadListenerTarget(val host: WebViewHost)
