// Stand-in for the BrimeLio SDK's queued task: runs a block on the plugin's native crash store with the time.
package task

import app.analytics.AnalyticsPlugin

class DispatchTask(
    val block: Function2<*, *, *>,
    val plugin: AnalyticsPlugin,
    val time: Long,
    val handler: (Throwable) -> Unit,
    val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        try {
            (block as (Any?, Any?) -> Any?)(plugin.executor, time)
        } catch (failure: Throwable) {
            handler(failure)
        }
    }
}
