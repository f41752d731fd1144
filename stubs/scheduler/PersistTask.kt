// Stand-in for the transport runtime's persist step: stores the event in the scheduler's event store.
package scheduler

import common.EventPayload
import common.EventRoute
import store.EventStore

class PersistTask(val scheduler: EventScheduler, val route: EventRoute, val event: EventPayload, val variant: Int) : Runnable {
    override fun run() = (scheduler.guard as EventStore).persist(route, event)
}
