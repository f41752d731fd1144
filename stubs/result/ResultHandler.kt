// Stand-in for the plugin's reply wrapper over a method-channel result.
package result

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

open class ResultHandler(val result: MethodChannel.Result) {
    fun reply(value: Any?) = result.success(value)
    fun replyError(code: String, message: String?, details: Any?) = result.error(code, message, details)
    companion object { @JvmField val handler = Handler(Looper.getMainLooper()) }
}
