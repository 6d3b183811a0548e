/*
 * Shorthand that builds an inclusive DateRange from the receiver to other, so a for loop can walk
 * the periods between two dates.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun Date.rangeOf(other: Date, aggregation: Aggregation, calendar: Calendar, timeZone: TimeZone): DateRange {
    return DateRange(this, other, aggregation, calendar, timeZone)
}
