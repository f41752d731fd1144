// Stand-in for the transport runtime's event store and its synchronization guard.
package store

import common.EventPayload
import common.EventRoute

class EventStore {
    val persisted = ArrayList<Pair<EventRoute, EventPayload>>()
    var guarded = false
        private set

    fun runGuarded(task: Runnable) = synchronized(this) {
        guarded = true
        try { task.run() } finally { guarded = false }
    }

    fun persist(route: EventRoute, event: EventPayload) { check(guarded); persisted += route to event }
}
