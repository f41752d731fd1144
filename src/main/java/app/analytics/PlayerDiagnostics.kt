/*
 * Sends player diagnostic events to listeners kept in a copy-on-write list and stamps them with
 * elapsed-realtime times. sendEvent iterates over a snapshot, so listeners added or released
 * during a send do not change that send.
 */
package app.analytics

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/** Sends the player's diagnostic events to its [listeners]. */
class PlayerDiagnostics {
    val listeners = Listeners()
    val periodTracker = PeriodTracker()

    /**
     * Elapsed realtime counts from boot, including sleep, so wall-clock changes do not affect it.
     */
    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    /** The time of an event about [periodId]'s media period. */
    fun createEventTime(periodId: Any?): Long = currentEventTime()

    fun sendEvent(eventTime: Long, eventId: Int, event: ListenerEvent) {
        for (listener in listeners) event.deliver(listener, eventTime, eventId)
    }

    fun interface Listener {
        fun onEvent(eventTime: Long, eventId: Int, kind: Int)
    }

    /** Knows which media period plays now. */
    class PeriodTracker {
        var currentPeriodId: Any? = null
    }

    class Listeners : CopyOnWriteArrayList<Listener>() {
        /** Drops every listener; later events reach no one. */
        fun release() = clear()
    }
}
