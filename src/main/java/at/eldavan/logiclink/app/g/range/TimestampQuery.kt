/*
 * Loads raw MotionDataPoint samples by timestamp, either between two dates or over the whole
 * aggregation period that holds a given date, using startOf and endOf for the bounds.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun MotionDataPoint.Companion.queryBetween(from: Date, to: Date): Array<MotionDataPoint> {
    return query {
        it.between("timestamp", from, to)
    }
}

fun MotionDataPoint.Companion.queryPeriod(
    on: Date,
    aggregation: Aggregation,
    calendar: Calendar,
    timeZone: TimeZone
): Array<MotionDataPoint> {
    return queryBetween(
        from = on.startOf(aggregation, calendar, timeZone),
        to = on.endOf(aggregation, calendar, timeZone)
    )
}
