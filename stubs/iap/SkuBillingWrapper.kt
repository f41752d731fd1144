// Stand-in for the Facebook SDK's SKU billing client wrapper: the billing client and the reflected query it holds.
package iap

import java.lang.reflect.Method

class SkuBillingWrapper(
    val billingClient: Any?, val clientClass: Class<*>, val queryMethod: Method,
    val listenerInterface: Class<*>, val paramsBuilder: ParamsBuilder,
) {
    fun interface ParamsBuilder { fun build(type: ProductType, ids: List<String>): Any? }
}
