// Stand-in for the Firebase core Flutter plugin.
package firebasecore

import android.content.Context

class CorePlugin(val applicationContext: Context) {
    companion object {
        @JvmField val customAuthDomains = HashMap<String, String>()
    }
}
