/*
 * Looks up Play billing's client, its listener interface and its purchase-history query through
 * reflection, so this code builds without the billing library. Every lookup runs while a proxy is
 * being constructed. A missing class throws ClassNotFoundException and a missing method throws
 * NoSuchMethodException. BillingProxy matches the query that takes a type string. BillingProxyV2
 * matches the one that takes QueryPurchaseHistoryParams, which is created through newBuilder,
 * setProductType and build.
 */
package app.billing

import java.lang.reflect.Method

/**
 * The package prefix of every billing class looked up below.
 */
private const val API = "com.android.billingclient.api."

/** Play billing's purchase-history query with the product type as a string (billing 2 to 4), through reflection. */
class BillingProxy(val client: Any?) {
    val clientClass: Class<*> = Class.forName(API + "BillingClient")
    val listenerInterface: Class<*> = Class.forName(API + "PurchaseHistoryResponseListener")
    val queryMethod: Method = clientClass.getMethod("queryPurchaseHistoryAsync", String::class.java, listenerInterface)
}

/** Play billing's purchase-history query with built parameters (billing 5 on), through reflection. */
class BillingProxyV2(val client: Any?) {
    val clientClass: Class<*> = Class.forName(API + "BillingClient")
    val listenerInterface: Class<*> = Class.forName(API + "PurchaseHistoryResponseListener")
    val paramsClass: Class<*> = Class.forName(API + "QueryPurchaseHistoryParams")
    val builderClass: Class<*> = Class.forName(API + "QueryPurchaseHistoryParams\$Builder")
    val queryMethod: Method = clientClass.getMethod("queryPurchaseHistoryAsync", paramsClass, listenerInterface)
    val newBuilderMethod: Method = paramsClass.getMethod("newBuilder")
    val setTypeMethod: Method = builderClass.getMethod("setProductType", String::class.java)
    val buildMethod: Method = builderClass.getMethod("build")
}
