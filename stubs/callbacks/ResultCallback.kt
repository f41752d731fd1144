// Stand-in for the webview plugin's result callback.
package callbacks

import results.CallResult

interface ResultCallback : (CallResult) -> Unit
