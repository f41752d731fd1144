/*
 * Adapts an Android ValueCallback to a Kotlin callback. Variant 0 treats the received value as a
 * nullable Boolean, and any other variant as a nullable String. Either value is wrapped in a
 * CallResult and passed to the stored callback, which must be a ResultCallback.
 */
package webview.bridge

import android.webkit.ValueCallback
import callbacks.ResultCallback
import results.CallResult

class ValueCallbackAdapter(
    val variant: Int,
    val callback: Function1<*, *>,
) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        when (variant) {
            0 -> {
                val result = value as Boolean?
                @Suppress("UNCHECKED_CAST")
                (callback as ResultCallback as (CallResult) -> Unit).invoke(
                    CallResult(
                        result
                    )
                )
            }

            else -> {
                val result = value as String?
                @Suppress("UNCHECKED_CAST")
                (callback as ResultCallback as (CallResult) -> Unit).invoke(CallResult(result))
            }
        }
    }
}
