/*
 * Handles Pigeon messages for the Android HttpAuthHandler. The variant picks one of three calls,
 * and each reads the handler instance from index 0 of the message list. The reply is a one-element
 * list, or an error wrapper from ErrorReplies.wrapError when the call throws.
 */
package webview.bridge

import android.webkit.HttpAuthHandler
import errors.ErrorReplies
import io.flutter.plugin.common.BasicMessageChannel

class HttpAuthMessageHandler(
    val host: WebViewHost,
    val variant: Int,
) :
    BasicMessageChannel.MessageHandler<Any?> {

    // Each variant serves one HttpAuthHandler call; failures are wrapped into the reply.
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val wrapResponse: List<*>
        when (variant) {
            0 -> {
                // The casts run before the try block, so a message that is not a list, or lacks a
                // handler at index 0, throws instead of replying with an error.
                val params = message as List<*>
                val auth = params[0] as HttpAuthHandler
                wrapResponse =
                    try {
                        val value = auth.useHttpAuthUsernamePassword()
                        // The reply is a single-element list holding the Boolean that the handler
                        // returned.
                        listOf(value)
                    } catch (exception: Throwable) {
                        ErrorReplies.wrapError(exception)
                    }

                reply.reply(wrapResponse)
            }

            1 -> {
                val params = message as List<*>
                val pigeonInstanceArg = params[0] as HttpAuthHandler
                wrapResponse =
                    try {
                        pigeonInstanceArg.cancel()
                        // Calls that return nothing reply with a list holding one null.
                        listOf(null)
                    } catch (exception: Throwable) {
                        ErrorReplies.wrapError(exception)
                    }
                reply.reply(wrapResponse)
            }

            else -> {
                val params = message as List<*>
                val auth = params[0] as HttpAuthHandler
                // The username and password come from indexes 1 and 2 and must be non-null
                // strings.
                val username = params[1] as String
                val password = params[2] as String
                wrapResponse = try {
                    auth.proceed(username, password)
                    listOf(null)
                } catch (exception: Throwable) {
                    ErrorReplies.wrapError(exception)
                }
                reply.reply(wrapResponse)
            }
        }
    }
}
