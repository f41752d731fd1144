package app.auth

/**
 * Drives a login that completes elsewhere (e.g. on another device) by checking its status.
 */
class AuthManager {
    /** Asks the login service for the pending login's state; its answer completes the login. */
    var statusRequest: Runnable? = null

    fun checkStatus() {
        statusRequest?.run()
    }
}
