// Stand-in for the webview plugin's pigeon registrar: messenger, context and codec.
package pigeon

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

open class ConfigClient(val messenger: BinaryMessenger, val context: Context) {
    fun codec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
