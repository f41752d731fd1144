/*
 * A single method returning any value, so a lambda can supply the work.
 */
package app.task

/** Work a [BackgroundTask] of kind 0 runs off the caller's thread; its result goes to a [BackgroundCallback]. */
fun interface BackgroundCall {
    fun call(): Any?
}
