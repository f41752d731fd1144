// Stand-in for Flutter's message codecs: the wire format is the plain object itself.
package io.flutter.plugin.common

interface MessageCodec<T> {
    fun encodeMessage(message: T?): Any? = message

    @Suppress("UNCHECKED_CAST")
    fun decodeMessage(message: Any?): T? = message as T?
}

/**
 * Any object passes through unchanged, while Flutter's codec throws IllegalArgumentException for
 * unsupported types.
 */
open class StandardMessageCodec : MessageCodec<Any?> {
    companion object {
        @JvmField val INSTANCE = StandardMessageCodec()
    }
}
