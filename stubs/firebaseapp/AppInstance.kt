// Stand-in for FirebaseApp: initialised apps are kept by name, and a name can be used once.
package firebaseapp

class AppInstance(val name: String, val options: AppOptions, val context: Any?) {
    companion object {
        val apps = LinkedHashMap<String, AppInstance>()

        @JvmStatic
        fun initialize(options: AppOptions, context: Any?, name: String): AppInstance = synchronized(apps) {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            AppInstance(name, options, context).also { apps[name] = it }
        }
    }
}
