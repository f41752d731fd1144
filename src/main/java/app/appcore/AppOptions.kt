// Stand-in for FirebaseOptions.
package app.appcore

/**
 * The app's settings; each may be null, and none is checked here.
 */
class AppOptions(
    val appId: String?, val apiKey: String?, val databaseUrl: String?, val trackingId: String?,
    val messagingSenderId: String?, val storageBucket: String?, val projectId: String?,
)
