package app.analytics

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/** Sends the player's diagnostic events to its [listeners]. */
class PlayerDiagnostics {
    val listeners = Listeners()

    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    fun sendEvent(eventTime: Long, eventId: Int, event: ListenerEvent) {
        for (listener in listeners) event.deliver(listener, eventTime, eventId)
    }

    fun interface Listener {
        fun onEvent(eventTime: Long, eventId: Int, kind: Int)
    }

    class Listeners : CopyOnWriteArrayList<Listener>() {
        /** Drops every listener; later events reach no one. */
        fun release() = clear()
    }
}
