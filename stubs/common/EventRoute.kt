// Stand-in for the transport runtime's context: the backend an event goes to.
package common

class EventRoute(val backendName: String)
