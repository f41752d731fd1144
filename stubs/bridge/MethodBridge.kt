// Stand-in for a plugin's method bridge: holds the plugin's payload and replies to a method-channel result.
package bridge

import io.flutter.plugin.common.MethodChannel

class MethodBridge(val payload: Any? = null) {
    fun reply(result: MethodChannel.Result, value: Any?) = result.success(value)
}
