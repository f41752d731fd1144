/*
 * A mutable message holder whose fields all start as null.
 */
package app.firebasecore

/** A Firebase app as the Dart side receives it. */
class PigeonAppInfo {
    var name: String? = null
    var options: Map<String, String?>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<String, Any>? = null
}
