// Stand-in for Play billing's ConsumeResponseListener.
package billing

fun interface ConsumeListener { fun onConsumed(result: BillingResults, token: String) }
