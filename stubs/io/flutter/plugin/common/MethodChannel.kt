// Stand-in for Flutter's MethodChannel, MethodCall and their result types.
// A method call travels as a MethodCall; its reply is listOf(result) for success,
// listOf(code, message, details) for an error and null when the method is not implemented.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T? = arguments as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        // Flutter's MethodCall also reads a JSONObject's keys, but here anything but null or a Map
        // throws.
        null -> null
        is Map<*, *> -> arguments[key] as T?
        else -> throw ClassCastException()
    }
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val call = message as MethodCall
                // A handler's exception reaches the sender here, while Flutter catches a
                // RuntimeException and replies with an error.
                h.onMethodCall(call, object : Result {
                    override fun success(result: Any?) = reply.reply(listOf(result))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(listOf(errorCode, errorMessage, errorDetails))

                    override fun notImplemented() = reply.reply(null)
                })
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?) = invokeMethod(method, arguments, null)

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.send(name, MethodCall(method, arguments), callback?.let { result ->
            BinaryMessenger.BinaryReply { reply ->
                when {
                    reply !is List<*> -> result.notImplemented()
                    reply.size == 1 -> result.success(reply[0])
                    else -> result.error(reply[0] as String, reply[1] as String?, reply[2])
                }
            }
        })
    }
}
