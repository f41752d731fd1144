// Stand-in for the player: the state a playback update reads and sets, and each playback info update.
package player

import app.analytics.PlayerDiagnostics

class PlayerImpl(var playbackInfo: PlaybackSnapshot, val mediaItemStates: List<MediaItemState>) {
    var pendingUpdates = 0
    var hasDiscontinuity = false
    var discontinuityReason = 0
    var maskingIndex = 0
    var maskingPositionMs = 0L
    val period = Period()
    val diagnostics = PlayerDiagnostics()
    val updates = ArrayList<List<Any>>()

    fun updatePlaybackInfo(info: PlaybackSnapshot, timelineChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int, discontinuityPositionUs: Long, oldMaskingIndex: Int) {
        playbackInfo = info
        updates += listOf(timelineChangeReason, positionDiscontinuity, discontinuityReason, discontinuityPositionUs, oldMaskingIndex)
    }
}
