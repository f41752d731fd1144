// Stand-in for Play billing's purchases query listener.
package billing

fun interface QueryListener { fun onQueried(result: BillingResults, purchases: List<Any>) }
