/*
 * Iterable range of dates from start to endInclusive, stepped by the aggregation. Each iterator()
 * call starts a new DateRangeIterator from start, but all of these iterators share the one
 * calendar.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateRange(
    val start: Date,
    val endInclusive: Date,
    private val aggregation: Aggregation,
    private val calendar: Calendar,
    private val timeZone: TimeZone
) : Iterable<Date> {
    override fun iterator(): Iterator<Date> {
        return DateRangeIterator(start, endInclusive, aggregation, calendar, timeZone)
    }
}
