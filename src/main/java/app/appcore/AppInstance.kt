// Stand-in for FirebaseApp: apps by name; getInstance() is "[DEFAULT]" and fails before it is initialized.
package app.appcore

import android.content.Context

class AppInstance(val options: AppOptions, val applicationContext: Context, val name: String) {
    var deleted = false
    fun checkNotDeleted() = check(!deleted) { "App $name was deleted" }

    companion object {
        private val apps = HashMap<String, AppInstance>()
        @JvmStatic fun initialize(options: AppOptions, context: Context, name: String) = AppInstance(options, context, name).also { apps[name] = it }
        @JvmStatic fun getInstance() = apps["[DEFAULT]"] ?: throw IllegalStateException("Default app is not initialized in this process")
    }
}
