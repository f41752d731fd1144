/*
 * A single mutable slot for a waiting task; null means nothing is pending.
 */
package app.activity

/** Holds a task to run once; ActionRunnable id 1 runs it and clears it afterwards. */
class PendingRunner {
    var pendingTask: Runnable? = null
}
