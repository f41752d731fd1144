// Stand-in for the player's checked playback exception.
package player

class PlaybackError(message: String?) : Exception(message)
