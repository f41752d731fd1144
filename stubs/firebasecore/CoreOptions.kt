// Stand-in for the Firebase core plugin's options message.
package firebasecore

class CoreOptions(
    val apiKey: String?, val appId: String?, val messagingSenderId: String? = null, val projectId: String? = null,
    val authDomain: String? = null, val databaseUrl: String? = null, val storageBucket: String? = null,
    val trackingId: String? = null,
)
