/*
 * Iterator that yields start and then dates one aggregation step apart, as long as the date is not
 * after end. It keeps only the current date and steps by writing through the shared calendar.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateRangeIterator(
    private val start: Date,
    private val end: Date,
    private val aggregation: Aggregation,
    private val calendar: Calendar,
    private val timeZone: TimeZone
) : Iterator<Date> {
    private var current = start

    override fun hasNext(): Boolean {
        // The end is inclusive: from 1 Jan to 3 Jan by DAY yields 1, 2 and 3 Jan. A start after
        // the end yields nothing.
        return current <= end
    }

    override fun next(): Date {
        val value = current
        advance()
        return value
    }

    // Moves the current date one aggregation step forward
    private fun advance() {
        // The zone and time are set on every step because the calendar is shared with callers that
        // may change it between next() calls.
        calendar.timeZone = timeZone
        calendar.time = current
        when (aggregation) {
            Aggregation.DAY_DETAIL, Aggregation.DAY -> calendar.add(Calendar.DAY_OF_YEAR, 1)
            Aggregation.WEEK -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
            Aggregation.MONTH -> calendar.add(Calendar.MONTH, 1)
            Aggregation.YEAR -> calendar.add(Calendar.YEAR, 1)
        }
        current = calendar.time
    }
}
