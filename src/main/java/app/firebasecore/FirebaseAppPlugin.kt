/*
 * Returns an insertion-ordered copy that keeps the key order.
 */
package app.firebasecore

/** The Firebase core plugin's conversions to its channel messages. */
object FirebaseAppPlugin {
    fun toOptionsMessage(options: Map<String, String?>): Map<String, String?> = LinkedHashMap(options)
}
