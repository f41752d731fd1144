/*
 * Three small types: a slot index, a media item reference whose adGroupIndex of -1, the default,
 * marks a non-ad item, and a handler that reports completion through a listener.
 */
package runner

import callback.CompletionListener

// The request slot a queued media item was given; DispatchTask kind 0 hands on its index.
class RequestSlot(val index: Int)

// A queued media item: the player's media period id, its period's uid and, for an ad, its group.
data class MediaItemRef(val periodUid: Any?, val adGroupIndex: Int = -1) {
    fun isAd() = adGroupIndex != -1
}

// Handles the media item queued at a slot index and tells the listener when it is done.
fun interface MediaHandler {
    fun handle(index: Int, item: MediaItemRef, listener: CompletionListener)
}
