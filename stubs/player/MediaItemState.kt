// Stand-in for the player's per-item holder of its timeline.
package player

import timeline.TimelineSnapshot

class MediaItemState(var timeline: TimelineSnapshot)
