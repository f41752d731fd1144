/*
 * Stores the token and project id on target cast to PushRegistrar; a target of any other type
 * throws ClassCastException.
 */
package app.support

import app.tracking.PushRegistrar

/** Receives a push token; [kind] 1 registers it with the [PushRegistrar] in [target]. */
class TokenCallback(val target: Any, val kind: Int) {
    fun invoke(token: String, projectId: String) {
        val registrar = target as PushRegistrar
        registrar.token = token
        registrar.projectId = projectId
    }
}
