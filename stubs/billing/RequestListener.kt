// Stand-in for Play billing's acknowledge/request response listener.
package billing

fun interface RequestListener { fun onResponse(result: BillingResults) }
