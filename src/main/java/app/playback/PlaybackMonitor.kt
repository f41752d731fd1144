/*
 * elapsedMs starts at zero; Holder keeps its owner as an untyped reference.
 */
package app.playback

/** Counts playback time; [holder] names the collector it reports to. */
class PlaybackMonitor(val holder: Holder) {
    var elapsedMs = 0L

    class Holder(val owner: Any)
}
