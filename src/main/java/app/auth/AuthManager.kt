package app.auth

import java.util.Date

class AuthManager {
    /** The session of the last completed login; null before any. */
    var session: SessionToken? = null
    var permissions: PermissionList? = null

    /** Makes the given token the current session; a missing date is stored as 0. */
    fun completeLogin(userId: String, permissions: PermissionList, accessToken: String, expiresAt: Date?, lastRefreshedAt: Date?) {
        session = SessionToken().apply {
            token = accessToken
            userName = userId
            expirationTime = expiresAt?.time ?: 0
            lastRefreshTime = lastRefreshedAt?.time ?: 0
        }
        this.permissions = permissions
    }
}
