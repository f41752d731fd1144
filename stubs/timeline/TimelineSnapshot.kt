// Stand-in for the player's timeline: each period's uid with its position in the window.
package timeline

import player.Period

open class TimelineSnapshot(val periodPositions: Map<Any?, Long> = emptyMap()) {
    fun isEmpty() = periodPositions.isEmpty()

    fun getPeriodByUid(uid: Any?, period: Period): Period {
        // Sets only positionInWindowUs, where ExoPlayer's Timeline fills the whole period.
        period.positionInWindowUs = periodPositions.getValue(uid)
        return period
    }
}
