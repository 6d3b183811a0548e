/*
 * Holds the spans for one aggregation and fixes its bounds from the given dates, else from the
 * sorted events, else from the current period.
 */
package at.eldavan.logiclink.app.timeline2

import at.eldavan.logiclink.app.g.range.endOf
import at.eldavan.logiclink.app.g.range.startOf
import java.util.Date

class Timeline(start: Date?, end: Date?, override val events: Array<EventSpan>, val aggregation: Aggregation) : TimelineSource {
    val start: Date
    val end: Date

    init {
        val now = Date()
        // Sorts the passed array in place, and must run before the fallbacks so that firstOrNull
        // yields the earliest start.
        events.sortWith(TimelineEventComparator())
        this.start = start ?: events.firstOrNull()?.start ?: now.startOf(aggregation)
        this.end = end ?: events.lastOrNull()?.end ?: now.endOf(aggregation)
    }

    companion object { }
}
