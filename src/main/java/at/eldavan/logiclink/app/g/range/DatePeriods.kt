/*
 * Extension functions that turn a Date and an Aggregation into period bounds and one-period steps.
 * DAY_DETAIL and DAY both map to days, and WEEK, MONTH and YEAR each map to their own unit. The
 * work is then handed to the calendar extension helpers. startOf and endOf give the bounds of the
 * period that holds the date, minusPeriod and plusPeriod shift the date by one period, and
 * isWithin combines the two bounds. When calendar or timeZone is omitted, each call uses a fresh
 * Calendar and the default zone.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.extensions.endOfDay
import at.eldavan.logiclink.app.extensions.endOfMonth
import at.eldavan.logiclink.app.extensions.endOfWeek
import at.eldavan.logiclink.app.extensions.endOfYear
import at.eldavan.logiclink.app.extensions.minusField
import at.eldavan.logiclink.app.extensions.plusField
import at.eldavan.logiclink.app.extensions.startOfDay
import at.eldavan.logiclink.app.extensions.startOfMonth
import at.eldavan.logiclink.app.extensions.startOfWeek
import at.eldavan.logiclink.app.extensions.startOfYear
import at.eldavan.logiclink.app.timeline2.Aggregation
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * DAY_DETAIL shares the day bounds with DAY, and it is treated differently only where buildSummary
 * frames the result.
 */
fun Date.startOf(
    aggregation: Aggregation,
    calendar: Calendar = Calendar.getInstance(),
    timeZone: TimeZone = TimeZone.getDefault()
): Date {
    return when (aggregation) {
        Aggregation.DAY_DETAIL, Aggregation.DAY -> startOfDay(calendar, timeZone)
        Aggregation.WEEK -> startOfWeek(calendar, timeZone)
        Aggregation.MONTH -> startOfMonth(calendar, timeZone)
        Aggregation.YEAR -> startOfYear(calendar, timeZone)
    }
}

fun Date.endOf(
    aggregation: Aggregation,
    calendar: Calendar = Calendar.getInstance(),
    timeZone: TimeZone = TimeZone.getDefault()
): Date {
    return when (aggregation) {
        Aggregation.DAY_DETAIL, Aggregation.DAY -> endOfDay(calendar, timeZone)
        Aggregation.WEEK -> endOfWeek(calendar, timeZone)
        Aggregation.MONTH -> endOfMonth(calendar, timeZone)
        Aggregation.YEAR -> endOfYear(calendar, timeZone)
    }
}

/**
 * Counterpart of plusPeriod: the aggregation picks the Calendar field passed to minusField, so a
 * MONTH step uses Calendar.MONTH and a WEEK step uses Calendar.WEEK_OF_YEAR.
 */
fun Date.minusPeriod(
    aggregation: Aggregation,
    calendar: Calendar = Calendar.getInstance(),
    timeZone: TimeZone = TimeZone.getDefault()
): Date {
    return when (aggregation) {
        Aggregation.DAY_DETAIL, Aggregation.DAY -> minusField(Calendar.DAY_OF_YEAR, calendar, timeZone)
        Aggregation.WEEK -> minusField(Calendar.WEEK_OF_YEAR, calendar, timeZone)
        Aggregation.MONTH -> minusField(Calendar.MONTH, calendar, timeZone)
        Aggregation.YEAR -> minusField(Calendar.YEAR, calendar, timeZone)
    }
}

/**
 * Maps the aggregation to the Calendar field passed to plusField, so the date moves one period
 * forward; TimelinePresenter.moveToNext steps to the next period with it.
 */
fun Date.plusPeriod(
    aggregation: Aggregation,
    calendar: Calendar = Calendar.getInstance(),
    timeZone: TimeZone = TimeZone.getDefault()
): Date {
    return when (aggregation) {
        Aggregation.DAY_DETAIL, Aggregation.DAY -> plusField(Calendar.DAY_OF_YEAR, calendar, timeZone)
        Aggregation.WEEK -> plusField(Calendar.WEEK_OF_YEAR, calendar, timeZone)
        Aggregation.MONTH -> plusField(Calendar.MONTH, calendar, timeZone)
        Aggregation.YEAR -> plusField(Calendar.YEAR, calendar, timeZone)
    }
}

/**
 * True when this date falls in the aggregation period that contains other, with both bounds
 * included. For example, with MONTH and other on 15 March, a date on 20 March is within but one on
 * 2 April is not. Callers pass today as other to ask whether a period is still in progress.
 */
fun Date.isWithin(
    other: Date,
    aggregation: Aggregation,
    calendar: Calendar,
    timeZone: TimeZone
): Boolean {
    val start = other.startOf(aggregation, calendar, timeZone)
    val end = other.endOf(aggregation, calendar, timeZone)
    // coerceIn returns this unchanged only when start <= this <= end and otherwise returns a
    // bound, so the equality test is the range check.
    return this.coerceIn(start, end) == this
}
