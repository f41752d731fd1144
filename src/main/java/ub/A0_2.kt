package ub

import ab.d_2
import cb.c_2
import kotlin.jvm.internal.J_2

/**
 * The completion is cast unchecked so the base class accepts any result type.
 */
class A0_2(completion: d_2<*>) : c_2(completion as d_2<Any?>) {
    var g: Any? = null
    var i = 0
    var e: J_2? = null
    var d: Function2<Any?, Any?, Any?>? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.g = result
        // The sign bit marks the call as resumed so z() continues from the saved state.
        i = i or Int.MIN_VALUE
        return B_2.z(0L, null, this)
    }
}
