// Stand-in for the transport runtime's event.
package common

class EventPayload(val name: String)
