/*
 * Decides whether crash collection is on. An explicit app setting wins, so false stays false even
 * when the Firebase default is true; with no setting, the default is used.
 */
package app.crashlytics

import app.firebase.FirebaseAppInfo

/** Crashlytics' plugin; [collectionEnabled] is the setting made by the app, null when none was made. */
class CrashlyticsPlugin(var collectionEnabled: Boolean? = null) {
    companion object {
        /** The app's setting, or else the Firebase app's data-collection default. */
        fun isCollectionEnabled(plugin: CrashlyticsPlugin, app: FirebaseAppInfo) =
            plugin.collectionEnabled ?: app.isDataCollectionEnabled()
    }
}
