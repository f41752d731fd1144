// Stand-in for the Firebase Flutter plugins' registry: hands back the constants set for an app, an empty map when none are.
package io.flutter.plugins.firebase.core

import app.firebase.FirebaseAppInfo
import com.google.android.gms.tasks.Task

object FlutterFirebasePluginRegistry {
    val constants = HashMap<FirebaseAppInfo, Map<String, Any>>()

    fun getPluginConstantsForFirebaseApp(app: FirebaseAppInfo) = Task<Map<String, Any>>().apply { complete(constants[app] ?: emptyMap()) }
}
