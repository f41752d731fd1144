// Stand-in for Play billing's service connection: keeps each call and answers unpaid (nothing owned, nothing bought).
package billing

import billingparams.ConsumeRequest
import requests.RequestParams

class BillingConnection {
    val calls = ArrayList<Any>()

    companion object {
        @JvmStatic
        fun runQuery(connection: BillingConnection, params: QueryParams, listener: QueryListener) {
            connection.calls += params
            listener.onQueried(BillingResults.OK, emptyList())
        }

        @JvmStatic
        fun runConsume(connection: BillingConnection, request: ConsumeRequest, listener: ConsumeListener) {
            connection.calls += request
            // Always answers ITEM_NOT_OWNED here, unlike Play billing, where consuming an owned
            // purchase answers OK.
            listener.onConsumed(BillingResults.ITEM_NOT_OWNED, request.token)
        }

        @JvmStatic
        fun runRequest(connection: BillingConnection, params: RequestParams, listener: RequestListener) {
            connection.calls += params
            listener.onResponse(BillingResults.ITEM_NOT_OWNED)
        }
    }
}
