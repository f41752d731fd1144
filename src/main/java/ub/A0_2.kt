@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package ub

import kotlin.coroutines.Continuation as d_2
import kotlin.coroutines.jvm.internal.ContinuationImpl as c_2
import kotlin.jvm.internal.Ref.ObjectRef as J_2

/**
 * The completion is cast unchecked so the base class accepts any result type.
 */
class A0_2(completion: d_2<*>) : c_2(completion as d_2<Any?>) {
    var g: Any? = null
    var i = 0
    var e: J_2<*>? = null
    var d: Function2<Any?, Any?, Any?>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.g = result
        // The sign bit marks the call as resumed so z() continues from the saved state.
        i = i or Int.MIN_VALUE
        return B_2.z(0L, null, this)
    }
}
