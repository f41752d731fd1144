// Stand-in for the player's playback info update from its playback thread.
package player

class PlaybackUpdate(val playbackInfo: Any?, val operationCount: Int, val hasDiscontinuity: Boolean, val discontinuityReason: Int)
