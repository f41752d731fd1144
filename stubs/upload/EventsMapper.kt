// Stand-in for the upload service's events mapper.
package upload

class EventsMapper { companion object { @JvmField val instance = EventsMapper() } }
