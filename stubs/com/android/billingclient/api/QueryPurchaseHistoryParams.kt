// Stand-in for Play billing's purchase history query parameters and their builder.
package com.android.billingclient.api

class QueryPurchaseHistoryParams(val productType: String?) {
    class Builder {
        private var productType: String? = null

        fun setProductType(type: String) = apply { productType = type }

        fun build() = QueryPurchaseHistoryParams(productType)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}
