// Stand-in for FirebaseApp: initialised apps are kept by name, a name can be used once, and
// getInstance() is "[DEFAULT]", failing before that is initialised.
package app.appcore

import android.content.Context

/**
 * One initialised app, registered under its name by initialize.
 */
class AppInstance(val options: AppOptions, val applicationContext: Context, val name: String) {
    var deleted = false
    /**
     * Throws IllegalStateException naming the app once deleted is set.
     */
    fun checkNotDeleted() = check(!deleted) { "App $name was deleted" }

    companion object {
        /**
         * Insertion-ordered registry of the initialised apps by name; initialize holds its monitor
         * while it checks and adds.
         */
        val apps = LinkedHashMap<String, AppInstance>()

        @JvmStatic
        fun initialize(options: AppOptions, context: Context, name: String): AppInstance = synchronized(apps) {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            AppInstance(options, context, name).also { apps[name] = it }
        }

        /**
         * Returns only the app named "[DEFAULT]"; other apps have to be looked up in apps.
         */
        @JvmStatic fun getInstance() = apps["[DEFAULT]"] ?: throw IllegalStateException("Default app is not initialized in this process")
    }
}
