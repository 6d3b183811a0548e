/*
 * Date helpers that move a moment to the bounds of its day, week, month or year, or step one
 * calendar field by one. Each writes the time zone and time into the given Calendar, adjusts
 * fields, and returns calendar.time as a new Date, so the receiver is unchanged but the passed
 * Calendar is left altered. Start functions use each field's actual minimum and end functions its
 * actual maximum, so an end is the last millisecond, for example 23:59:59.999.
 */
package at.eldavan.logiclink.app.extensions

import java.util.Calendar
import java.util.Calendar.*
import java.util.Date
import java.util.TimeZone

fun Date.startOfDay(
        calendar: Calendar = Calendar.getInstance(),
        timezone: TimeZone = TimeZone.getDefault()
): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@startOfDay
        set(HOUR_OF_DAY, getActualMinimum(HOUR_OF_DAY))
        set(MINUTE, getActualMinimum(MINUTE))
        set(SECOND, getActualMinimum(SECOND))
        set(MILLISECOND, getActualMinimum(MILLISECOND))
        return time
    }
}

fun Date.endOfDay(calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@endOfDay
        set(HOUR_OF_DAY, getActualMaximum(HOUR_OF_DAY))
        set(MINUTE, getActualMaximum(MINUTE))
        set(SECOND, getActualMaximum(SECOND))
        set(MILLISECOND, getActualMaximum(MILLISECOND))
        return time
    }
}

fun Date.startOfWeek(
        calendar: Calendar = Calendar.getInstance(),
        timezone: TimeZone = TimeZone.getDefault()
): Date {
    // Moves to the locale's first day of the same week: with Monday first, a Wednesday becomes the
    // preceding Monday at 00:00.
    with(calendar) {
        this.timeZone = timezone
        time = this@startOfWeek
        set(DAY_OF_WEEK, firstDayOfWeek)
        set(HOUR_OF_DAY, getActualMinimum(HOUR_OF_DAY))
        set(MINUTE, getActualMinimum(MINUTE))
        set(SECOND, getActualMinimum(SECOND))
        set(MILLISECOND, getActualMinimum(MILLISECOND))
        return time
    }
}

fun Date.endOfWeek(
        calendar: Calendar = Calendar.getInstance(),
        timezone: TimeZone = TimeZone.getDefault()
): Date {
    with(calendar) {
        this.timeZone = timezone
        // Starts from the week's first day, then one week forward and one day back gives its last
        // day: from a Monday start, next Monday, then the Sunday before, before the time is maxed.
        time = startOfWeek(calendar, timezone)
        add(WEEK_OF_YEAR, 1)
        add(DAY_OF_YEAR, -1)

        set(HOUR_OF_DAY, getActualMaximum(HOUR_OF_DAY))
        set(MINUTE, getActualMaximum(MINUTE))
        set(SECOND, getActualMaximum(SECOND))
        set(MILLISECOND, getActualMaximum(MILLISECOND))
        return time
    }
}

fun Date.startOfMonth(calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@startOfMonth

        set(DAY_OF_MONTH, getActualMinimum(DAY_OF_MONTH))

        set(HOUR_OF_DAY, getActualMinimum(HOUR_OF_DAY))
        set(MINUTE, getActualMinimum(MINUTE))
        set(SECOND, getActualMinimum(SECOND))
        set(MILLISECOND, getActualMinimum(MILLISECOND))
        return time
    }
}

/**
 * getActualMaximum(DAY_OF_MONTH) is the length of the current month, so a date in a 30-day month
 * moves to day 30.
 */
fun Date.endOfMonth(calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@endOfMonth

        set(DAY_OF_MONTH, getActualMaximum(DAY_OF_MONTH))

        set(HOUR_OF_DAY, getActualMaximum(HOUR_OF_DAY))
        set(MINUTE, getActualMaximum(MINUTE))
        set(SECOND, getActualMaximum(SECOND))
        set(MILLISECOND, getActualMaximum(MILLISECOND))
        return time
    }
}

fun Date.startOfYear(calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@startOfYear

        set(MONTH, getActualMinimum(MONTH))
        set(DAY_OF_MONTH, getActualMinimum(DAY_OF_MONTH))

        set(HOUR_OF_DAY, getActualMinimum(HOUR_OF_DAY))
        set(MINUTE, getActualMinimum(MINUTE))
        set(SECOND, getActualMinimum(SECOND))
        set(MILLISECOND, getActualMinimum(MILLISECOND))
        return time
    }
}

/**
 * MONTH is set before DAY_OF_MONTH so the day maximum is taken for the last month, giving the 31st
 * of December.
 */
fun Date.endOfYear(calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@endOfYear

        set(MONTH, getActualMaximum(MONTH))
        set(DAY_OF_MONTH, getActualMaximum(DAY_OF_MONTH))

        set(HOUR_OF_DAY, getActualMaximum(HOUR_OF_DAY))
        set(MINUTE, getActualMaximum(MINUTE))
        set(SECOND, getActualMaximum(SECOND))
        set(MILLISECOND, getActualMaximum(MILLISECOND))
        return time
    }
}

/**
 * Calendar.add carries into larger fields, so stepping MONTH back from January lands in December
 * of the prior year.
 */
fun Date.minusField(field: Int, calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@minusField
        add(field, -1)
        return time
    }
}

/**
 * A day missing in the target month is clamped: adding one MONTH to January 31 gives the last day
 * of February.
 */
fun Date.plusField(field: Int, calendar: Calendar, timezone: TimeZone): Date {
    with(calendar) {
        this.timeZone = timezone
        time = this@plusField
        add(field, 1)
        return time
    }
}
