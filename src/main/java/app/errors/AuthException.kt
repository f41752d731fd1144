/*
 * AuthServiceException takes its message from the service error, which may be null; errorType and
 * errorCode stay on the error.
 */
package app.errors

/** A sign-in failure. */
open class AuthException(message: String?) : Exception(message)

/** A sign-in failure the service reported, with its [error]. */
class AuthServiceException(val error: AuthError) : AuthException(error.errorMessage())

class AuthError(val errorType: String?, private val errorMessage: String?, val errorCode: Int) {
    fun errorMessage() = errorMessage
}
