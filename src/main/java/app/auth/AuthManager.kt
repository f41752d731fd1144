/*
 * Keeps the current session and its permissions. checkStatus runs whatever statusRequest holds,
 * and completeLogin replaces both fields, building a new SessionToken each time.
 */
package app.auth

import java.util.Date

/**
 * Holds the current login session; a login that completes elsewhere (e.g. on another device) is
 * driven by checking its status.
 */
class AuthManager {
    /** The session of the last completed login; null before any. */
    var session: SessionToken? = null
    /**
     * The permissions of the last completed login; completeLogin replaces them together with
     * session.
     */
    var permissions: PermissionList? = null

    /** Asks the login service for the pending login's state; its answer completes the login. */
    var statusRequest: Runnable? = null

    fun checkStatus() {
        // Does nothing while no status request is set.
        statusRequest?.run()
    }

    /** Makes the given token the current session; a missing date is stored as 0. */
    fun completeLogin(userId: String, permissions: PermissionList, accessToken: String, expiresAt: Date?, lastRefreshedAt: Date?) {
        session = SessionToken().apply {
            token = accessToken
            userName = userId
            // Dates are stored as epoch milliseconds, so a Date at 1000 ms stores 1000 and null
            // stores 0.
            expirationTime = expiresAt?.time ?: 0
            lastRefreshTime = lastRefreshedAt?.time ?: 0
        }
        this.permissions = permissions
    }
}
