package ub

import java.util.Timer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test

class A0_2Test {
    private class Completion : Continuation<Any?> {
        val done = CountDownLatch(1)
        var result: Result<Any?>? = null
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { this.result = result; done.countDown() }
    }

    @Test
    fun resumeStoresResultAndContinuesThroughZ() {
        val completion = Completion()
        val frame = A0_2(completion)
        frame.i = 1
        frame.e = Ref.ObjectRef<Timer>().apply { element = Timer(true) }
        frame.resumeWith(Result.success("done"))
        assertEquals(Result.success("done"), frame.g)
        assertEquals(1, frame.i)
        assertEquals(Result.success("done"), completion.result)
    }

    @Test
    fun zGivesNullOnTimeout() {
        val completion = Completion()
        assertSame(COROUTINE_SUSPENDED, B_2.z(20, { suspendCoroutine<Any?> { } }, completion))
        assertTrue(completion.done.await(5, TimeUnit.SECONDS))
        assertEquals(Result.success(null), completion.result)
        assertNull(B_2.z(0, { "never" }, completion))
    }
}
