/*
 * Pairs the current item list with an aggregation, list first, so the presenter's combineLatest
 * can map both values to one visibility flag.
 */
package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.timeline2.Aggregation

import io.reactivex.functions.BiFunction

/**
 * Zips items with an aggregation
 */
internal class ItemsAggregationZipper : BiFunction<List<TimelineItem>, Aggregation, Pair<List<TimelineItem>, Aggregation>> {
    override fun apply(t1: List<TimelineItem>, t2: Aggregation): Pair<List<TimelineItem>, Aggregation> {
        return Pair(t1, t2)
    }
}
