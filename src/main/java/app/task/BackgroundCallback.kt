/*
 * A single-method interface, so a lambda can receive the result.
 */
package app.task

/** Receives a [BackgroundCall]'s result (null when the call threw) on the handler's thread. */
fun interface BackgroundCallback {
    fun onResult(result: Any?)
}
