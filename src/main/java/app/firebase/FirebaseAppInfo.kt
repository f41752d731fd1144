/*
 * Each constructed instance registers itself by name, replacing any earlier one with the same
 * name. getDefault throws IllegalStateException until an app named "[DEFAULT]" exists.
 */
package app.firebase

/** A Firebase app: its name, options and data-collection default. The default app is "[DEFAULT]". */
class FirebaseAppInfo(val name: String?, val options: Map<String, String?>, private val dataCollectionEnabled: Boolean) {
    var deleted = false

    init {
        apps[name] = this
    }

    fun ensureActive() = check(!deleted) { "FirebaseApp was deleted" }

    fun isDataCollectionEnabled() = dataCollectionEnabled

    companion object {
        private val apps = HashMap<String?, FirebaseAppInfo>()

        fun getDefault() = checkNotNull(apps["[DEFAULT]"]) { "Default FirebaseApp is not initialized" }
    }
}
