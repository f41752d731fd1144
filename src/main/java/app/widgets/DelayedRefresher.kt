/*
 * refresh runs onRefresh on the calling thread; it schedules nothing itself.
 */
package app.widgets

/** Refreshes a widget through [onRefresh]; ActionRunnable id 23 calls it after a delay. */
class DelayedRefresher(private val onRefresh: Runnable) {
    fun refresh() = onRefresh.run()
}
