// Stand-in for the player's playlist timeline, made of one child timeline per media item.
package player

import timeline.TimelineSnapshot

class CompositeTimeline(val timelines: Array<TimelineSnapshot>) :
    TimelineSnapshot(timelines.fold(emptyMap()) { all, child -> all + child.periodPositions })
