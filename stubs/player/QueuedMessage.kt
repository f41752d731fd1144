// Stand-in for the player's queued message: its target, type and payload, and whether it was processed.
package player

class QueuedMessage(val target: MessageTarget, val type: Int, val payload: Any?) {
    var processed = false
    var delivered = false

    fun markAsProcessed(isDelivered: Boolean) { processed = true; delivered = isDelivered }
}
