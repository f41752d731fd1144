// Stand-in for the Facebook SDK's product billing client wrapper: the billing client and the reflected query it holds.
package iap

import java.lang.reflect.Method

class ProductBillingWrapper(
    val billingClient: Any?, val clientClass: Class<*>, val queryMethod: Method,
    val listenerInterface: Class<*>, val paramsBuilder: SkuBillingWrapper.ParamsBuilder,
) {
    fun buildParams(type: ProductType, ids: List<String>): Any? = paramsBuilder.build(type, ids)
}
