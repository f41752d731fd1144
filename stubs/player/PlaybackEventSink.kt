// Stand-in for the player's listener that owns it.
package player

class PlaybackEventSink(val owner: PlayerImpl)
