/*
 * Passes its kind, with the given time and id, to one listener's onEvent.
 */
package app.analytics

/** One kind of diagnostic event, told to each listener (3: the player was released). */
class ListenerEvent(val kind: Int) {
    fun deliver(listener: PlayerDiagnostics.Listener, eventTime: Long, eventId: Int) =
        listener.onEvent(eventTime, eventId, kind)
}
