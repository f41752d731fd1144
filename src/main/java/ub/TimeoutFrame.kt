/*
 * Saves one withTimeoutOrNull call across suspension: result holds the Result it resumes with,
 * label the step reached, timer the scheduled Timer.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package ub

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * The completion is cast unchecked so the base class accepts any result type.
 */
class TimeoutFrame(completion: Continuation<*>) : ContinuationImpl(completion as Continuation<Any?>) {
    var result: Any? = null
    var label = 0
    var timer: Ref.ObjectRef<*>? = null
    var block: Function2<Any?, Any?, Any?>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as resumed so withTimeoutOrNull() continues from the saved
        // state.
        label = label or Int.MIN_VALUE
        // The zero and null arguments are not read on this path, because the resumed call sees
        // label 1 and returns the saved result.
        return Timeouts.withTimeoutOrNull(0L, null, this)
    }
}
