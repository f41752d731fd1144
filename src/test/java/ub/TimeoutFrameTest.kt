/*
 * Drives TimeoutFrame and Timeouts.withTimeoutOrNull from plain test code, handing each one a
 * Completion continuation and reading the result it is resumed with.
 */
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

class TimeoutFrameTest {
    /**
     * The result is stored before the latch is counted down, so a thread that waits on done sees
     * it.
     */
    private class Completion : Continuation<Any?> {
        val done = CountDownLatch(1)
        var result: Result<Any?>? = null
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { this.result = result; done.countDown() }
    }

    @Test
    fun resumeStoresResultAndContinuesThroughWithTimeoutOrNull() {
        val completion = Completion()
        val frame = TimeoutFrame(completion)
        // With label 1 and a timer set, resuming must keep the result and label on the frame and
        // pass the result on to the completion.
        frame.label = 1
        frame.timer = Ref.ObjectRef<Timer>().apply { element = Timer(true) }
        frame.resumeWith(Result.success("done"))
        assertEquals(Result.success("done"), frame.result)
        assertEquals(1, frame.label)
        assertEquals(Result.success("done"), completion.result)
    }

    @Test
    fun withTimeoutOrNullGivesNullOnTimeout() {
        val completion = Completion()
        // A block that never resumes makes the call suspend, and after 20 ms the completion is
        // resumed with null.
        assertSame(COROUTINE_SUSPENDED, Timeouts.withTimeoutOrNull(20, { suspendCoroutine<Any?> { } }, completion))
        assertTrue(completion.done.await(5, TimeUnit.SECONDS))
        assertEquals(Result.success(null), completion.result)
        // A zero timeout returns null at once, not the block's value.
        assertNull(Timeouts.withTimeoutOrNull(0, { "never" }, completion))
    }
}
