package config

import java.io.Serializable

class AppIdProxy(val appId: String, val scope: String?) : Serializable {
    /**
     * Deserialization yields an AppKey with the written scope, never this proxy.
     */
    private fun readResolve(): Any {
        return AppKey(scope, appId)
    }
    companion object {
        private const val serialVersionUID = -2488473066578201069L
    }
}
