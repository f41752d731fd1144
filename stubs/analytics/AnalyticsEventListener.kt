// Stand-in for the player analytics' event listener.
package analytics

fun interface AnalyticsEventListener {
    fun onEvent(kind: Int)
}
