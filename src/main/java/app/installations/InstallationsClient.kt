// Stand-in for Firebase Installations: each getId() is a pending Task, kept in idRequests for the caller to complete.
package app.installations

import app.appcore.AppInstance
import com.google.android.gms.tasks.Task

/**
 * Each getId adds a new unfinished task to idRequests and returns it; nothing here completes that
 * task.
 */
class InstallationsClient(val app: AppInstance) {
    val idRequests = ArrayList<Task<String>>()
    fun getId() = Task<String>().also { idRequests += it }

    companion object {
        private val clients = HashMap<AppInstance, InstallationsClient>()
        /**
         * Keeps one client per app, created on first request and reused afterwards.
         */
        @JvmStatic fun getInstance(app: AppInstance) = clients.getOrPut(app) { InstallationsClient(app) }
    }
}
