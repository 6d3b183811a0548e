package at.eldavan.logiclink.app.timeline

import at.eldavan.logiclink.app.timeline.model.TimelineItemBase

/**
 * Wraps a model entry as the element type the adapter holds.
 */
class TimelineItem(val item: TimelineItemBase)
