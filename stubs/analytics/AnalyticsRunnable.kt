// Stand-in for the player analytics' listener call: tells the listener the event kind.
package analytics

class AnalyticsRunnable(val dispatcher: AnalyticsDispatcher, val listener: AnalyticsEventListener?, val kind: Int) : Runnable {
    override fun run() { listener?.onEvent(kind) }
}
