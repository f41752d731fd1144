// Stand-in for the Facebook SDK's billing listener proxy: runs the completion handlers on each answer.
package iap

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ListenerProxyHandler(val wrapper: Any, val completionHandlers: Array<Any?>) : InvocationHandler {
    constructor(wrapper: SkuBillingWrapper, completionHandler: Runnable) : this(wrapper, arrayOf<Any?>(completionHandler))

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) return method.invoke(this, *(args ?: emptyArray()))
        completionHandlers.forEach { (it as Runnable).run() }
        return null
    }
}
