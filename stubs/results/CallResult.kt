// Stand-in for the webview plugin's call result: the value a call produced.
package results

class CallResult(val value: Any?)
