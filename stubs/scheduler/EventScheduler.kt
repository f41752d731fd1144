// Stand-in for the transport runtime's default scheduler: its backends and the store guarding persistence.
package scheduler

import java.util.logging.Logger

class EventScheduler(val backendRegistry: BackendRegistry, val guard: Any?) {
    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger("DefaultScheduler")
    }
}
