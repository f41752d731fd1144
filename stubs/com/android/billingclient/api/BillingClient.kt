// Stand-in for Play billing's client: keeps each history query; nothing was ever bought, so the history is empty.
package com.android.billingclient.api

class BillingClient {
    val queries = ArrayList<Any>()

    fun queryPurchaseHistoryAsync(productType: String, listener: PurchaseHistoryResponseListener) = answer(productType, listener)

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = answer(params, listener)

    private fun answer(query: Any, listener: PurchaseHistoryResponseListener) {
        queries += query
        // Replies at once on this thread with no records, while Play billing replies
        // asynchronously.
        listener.onPurchaseHistoryResponse(emptyList())
    }
}
