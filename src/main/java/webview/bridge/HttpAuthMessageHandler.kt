package webview.bridge

import android.webkit.HttpAuthHandler
import errors.ErrorReplies
import messaging.IncomingMessageHandler

class HttpAuthMessageHandler(
    val host: WebViewHost,
    val variant: Int,
) :
    IncomingMessageHandler {

    // Each variant serves one HttpAuthHandler call; failures are wrapped into the reply.
    override fun handleMessage(message: Any?, reply: com.google.firebase.messaging.w_2) {
        // Every message gets exactly one reply. Failures of the handler call become an error reply
        // instead of propagating.
        val wrapResponse: List<*>
        when (variant) {
            0 -> {
                // The casts run outside the try. A message of the wrong shape throws out of
                // handleMessage and sends no reply.
                val params = message as List<*>
                val auth = params[0] as HttpAuthHandler
                wrapResponse =
                    try {
                        val value = auth.useHttpAuthUsernamePassword()
                        kotlin.collections.x_2.b(value)
                    } catch (exception: Throwable) {
                        ErrorReplies.wrapError(exception)
                    }

                reply.k(wrapResponse)
            }

            1 -> {
                val params = message as List<*>
                val pigeonInstanceArg = params[0] as HttpAuthHandler
                wrapResponse =
                    try {
                        // Cancelling sends a null success value.
                        pigeonInstanceArg.cancel()
                        kotlin.collections.x_2.b(null)
                    } catch (exception: Throwable) {
                        ErrorReplies.wrapError(exception)
                    }
                reply.k(wrapResponse)
            }

            else -> {
                val params = message as List<*>
                val auth = params[0] as HttpAuthHandler
                // Username and password must be non-null Strings at indexes 1 and 2.
                val username = params[1] as String
                val password = params[2] as String
                wrapResponse = try {
                    auth.proceed(username, password)
                    kotlin.collections.x_2.b(null)
                } catch (exception: Throwable) {
                    ErrorReplies.wrapError(exception)
                }
                reply.k(wrapResponse)
            }
        }
    }
}
