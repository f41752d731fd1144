// Stand-in for the BrimeLio analytics client: it keeps the events captured to it.
package analytics

class AnalyticsClient {
    val captured = ArrayList<Any?>()
}
