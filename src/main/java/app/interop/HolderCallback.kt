/*
 * A single-method interface, so a Kotlin lambda can serve as the callback.
 */
package app.interop

/** A callback a view holder runs on the UI thread. */
fun interface HolderCallback {
    fun invoke()
}
