/*
 * Logger is a single-method interface, so a lambda can receive the messages.
 */
package app.platform

/** The tracking SDK's Android settings. */
class AndroidSdkConfig(val logger: Logger) {
    fun interface Logger {
        fun log(message: String)
    }
}
