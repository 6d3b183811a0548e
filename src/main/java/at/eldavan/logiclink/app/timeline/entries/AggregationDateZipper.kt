/*
 * Pairs each aggregation with a date, aggregation first, so the presenter's combineLatest can hand
 * both values to a single subscriber.
 */
package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.timeline2.Aggregation

import io.reactivex.functions.BiFunction

import java.util.Date

/**
 * Zips an aggregation with a date
 */
internal class AggregationDateZipper : BiFunction<Aggregation, Date, Pair<Aggregation, Date>> {
    override fun apply(aggregation: Aggregation, date: Date): Pair<Aggregation, Date> {
        return Pair(aggregation, date)
    }
}
