/*
 * Races a suspending block against a daemon Timer; an AtomicBoolean lets only the first of them
 * resume the waiting frame, whose re-entry returns the outcome, while a block ending without
 * suspending returns at once.
 */
package ub

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.schedule
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

object Timeouts {
    /**
     * Runs the suspending [block] and returns its result, or null when it has not finished within
     * [timeMillis] ms; 0 or less gives null at once. While the block is suspended, [TimeoutFrame]
     * keeps the state: label 1 and the timer. The block's end or the timer, whichever comes first,
     * resumes the frame, which calls this again to return the result to [continuation].
     */
    @JvmStatic
    fun withTimeoutOrNull(timeMillis: Long, block: (suspend () -> Any?)?, continuation: Continuation<Any?>): Any? {
        // A frame carrying the sign bit is being resumed, so the bit is cleared and its saved
        // state reused; any other continuation starts a fresh call.
        val frame = if (continuation is TimeoutFrame && continuation.label and Int.MIN_VALUE != 0) {
            continuation.apply { label -= Int.MIN_VALUE }
        } else {
            TimeoutFrame(continuation)
        }
        if (frame.label == 1) {
            (frame.timer!!.element as Timer).cancel()
            return (frame.result as Result<*>).getOrThrow()
        }
        if (timeMillis <= 0L) return null
        val once = AtomicBoolean()
        // A block finishing after the timer still runs to its end; its result is dropped here.
        val resume = { result: Result<Any?> -> if (once.compareAndSet(false, true)) frame.resumeWith(result) }
        val timer = Timer(true)
        frame.timer = Ref.ObjectRef<Timer>().apply { element = timer }
        frame.label = 1
        // With 100 ms, a block resuming at 50 ms with 7 returns 7, while one needing 200 ms gives
        // null at 100 ms.
        timer.schedule(timeMillis) { resume(Result.success(null)) }
        val value = block!!.startCoroutineUninterceptedOrReturn(Continuation(frame.context, resume))
        if (value === COROUTINE_SUSPENDED) return value
        timer.cancel()
        // When the timer fired first, the frame is already resuming with null.
        return if (once.compareAndSet(false, true)) value else COROUTINE_SUSPENDED
    }
}
