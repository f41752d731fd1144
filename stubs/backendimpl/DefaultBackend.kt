// Stand-in for the transport runtime's default backend: it decorates events by handing them back.
package backendimpl

import common.EventPayload

class DefaultBackend {
    val decorated = ArrayList<EventPayload>()
    fun decorate(event: EventPayload): EventPayload = event.also { decorated += it }
}
