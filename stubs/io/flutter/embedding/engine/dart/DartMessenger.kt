// Stand-in for Flutter's engine messenger. Whoever plays the Dart side delivers messages to the
// handlers native code set, and sees (and may answer) every message native code sends to Dart.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartMessenger : BinaryMessenger {
    val handlers = LinkedHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** Every message native code sent to Dart, in order, as channel and message. */
    val sentToDart = ArrayList<Pair<String, Any?>>()

    /** Called for each message sent to Dart; what it returns is Dart's reply. */
    var dartSide: ((channel: String, message: Any?) -> Any?)? = null

    override fun send(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        sentToDart += channel to message
        // Dart's reply comes back at once on the sending thread here, while Flutter delivers it
        // later, asynchronously.
        val reply = dartSide?.invoke(channel, message)
        callback?.reply(reply)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Plays Dart: hands message to the handler set for channel; false when there is none. */
    fun deliver(channel: String, message: Any?, reply: BinaryMessenger.BinaryReply): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMessage(message, reply)
        return true
    }
}

class DartExecutor {
    val binaryMessenger = DartMessenger()
}
