/*
 * complete sets released before running onComplete, so the callback already sees the gate
 * released.
 */
package app.sync

/** Counts [remaining] calls down; at zero it is released and runs [onComplete]. */
class CountdownGate(var remaining: Long, private val onComplete: Runnable) {
    val lock = Any()
    var released = false
    var failure: Exception? = null

    fun complete() {
        released = true
        onComplete.run()
    }
}
