/*
 * Invocation handlers for the PurchaseHistoryResponseListener that the reflective billing proxies
 * create. Each returns null for every call and runs its runnable only when the called method is
 * onPurchaseHistoryResponse. The response arguments themselves are never read.
 */
package app.billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

private const val RESPONSE = "onPurchaseHistoryResponse"

/** The purchase-history listener of [proxy]: runs [runnable] once the answer for [type] came. */
class BillingHandler(val proxy: BillingProxy, val type: BillingProductType, val runnable: Runnable) : InvocationHandler {
    override fun invoke(listener: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == RESPONSE) runnable.run()
        return null
    }
}

/** As [BillingHandler] for [BillingProxyV2]; [args] are the product type and the runnable. */
class BillingHandlerV2(val proxy: BillingProxyV2, val args: Array<Any?>) : InvocationHandler {
    override fun invoke(listener: Any, method: Method, methodArgs: Array<out Any?>?): Any? {
        // args[1] is cast on each call, so it must hold a Runnable; args[0] is not read here.
        if (method.name == RESPONSE) (args[1] as Runnable).run()
        return null
    }
}
