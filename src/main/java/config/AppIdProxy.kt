package config

import java.io.Serializable

class AppIdProxy(val appId: String) : Serializable {
    /**
     * Deserialization yields an AppKey with a null scope, never this proxy.
     */
    private fun readResolve(): Any {
        return AppKey(null, appId)
    }
    companion object {
        private const val serialVersionUID = -2488473066578201069L
    }
}
