// Stand-in for the player's playback info.
package player

import runner.MediaItemRef
import timeline.TimelineSnapshot

class PlaybackSnapshot(val timeline: TimelineSnapshot, val periodId: MediaItemRef, val startPositionUs: Long, val positionUs: Long)
