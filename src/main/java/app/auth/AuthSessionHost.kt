/*
 * Two callback shapes for finishing a sign-in. AuthSessionHost reports the outcome through a
 * single complete call that carries either values or a failure. AuthSessionHostB splits the
 * outcome into onSuccess and onError, which takes the service's raw error fields. In both,
 * handleValues may throw AuthException.
 */
package app.auth

import android.os.Bundle
import app.errors.AuthException

/** Handles the values a sign-in returned and completes its request with them or with the failure. */
interface AuthSessionHost {
    @Throws(AuthException::class)
    fun handleValues(values: Bundle, request: AuthRequest)

    fun complete(request: AuthRequest, values: Bundle?, failure: AuthException?)
}

/** As [AuthSessionHost], with the service's error type, message and code on failure. */
interface AuthSessionHostB {
    @Throws(AuthException::class)
    fun handleValues(values: Bundle, request: AuthRequest)

    fun onSuccess(values: Bundle, request: AuthRequest)

    fun onError(request: AuthRequest, errorType: String?, errorMessage: String?, errorCode: String?)
}
