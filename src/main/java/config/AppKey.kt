package config

import util.TextUtils2
import java.io.Serializable

class AppKey(
    scope: String?,
    val applicationId: String,
) : Serializable {
    // an empty scope is stored as null
    val scope: String? = if (TextUtils2.isNullOrEmpty(scope)) null else scope

    /**
     * The applicationId and the scope are written, so a round-tripped key equals the original.
     */
    private fun writeReplace(): Any {
        return AppIdProxy(applicationId, scope)
    }

    override fun equals(other: Any?): Boolean {
        if (other is AppKey) {
            if (other.scope == scope && other.applicationId == applicationId) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        val scopeHash = scope?.hashCode() ?: 0
        return applicationId.hashCode() xor scopeHash
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
