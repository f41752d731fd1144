// Stand-in for Play billing's purchase history listener.
package com.android.billingclient.api

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(records: List<Any>)
}
