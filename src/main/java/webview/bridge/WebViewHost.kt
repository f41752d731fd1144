package webview.bridge

import pigeon.ConfigClient

// Every variant stores the registrar the same way.
class WebViewHost(val registrar: ConfigClient, variant: Int)
