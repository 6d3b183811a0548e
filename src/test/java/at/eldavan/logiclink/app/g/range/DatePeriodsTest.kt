/*
 * Checks period boundaries and period steps on Date at month and year edges, including a leap
 * February. All dates are built by at() in the default time zone.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

class DatePeriodsTest {
    /**
     * The month is zero-based as Calendar expects, so pass Calendar constants. Milliseconds are
     * set separately because this constructor has no field for them.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0, millis: Int = 0) =
        GregorianCalendar(year, month, day, hour, minute, second).apply { set(Calendar.MILLISECOND, millis) }.time

    @Test
    fun periodsAtMonthAndYearEnds() {
        val leapFebruary = at(2024, Calendar.FEBRUARY, 10, 12)
        assertEquals(at(2024, Calendar.FEBRUARY, 1), leapFebruary.startOf(Aggregation.MONTH))
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 23, 59, 59, 999), leapFebruary.endOf(Aggregation.MONTH))
        assertEquals(at(2023, Calendar.FEBRUARY, 28, 23, 59, 59, 999), at(2023, Calendar.FEBRUARY, 10).endOf(Aggregation.MONTH))
        // A month step from the 31st lands on the last day of the shorter month
        assertEquals(at(2024, Calendar.FEBRUARY, 29), at(2024, Calendar.JANUARY, 31).plusPeriod(Aggregation.MONTH))
        assertEquals(at(2024, Calendar.FEBRUARY, 29), at(2024, Calendar.MARCH, 31).minusPeriod(Aggregation.MONTH))

        val newYearsEve = at(2023, Calendar.DECEMBER, 31, 23)
        assertEquals(at(2023, Calendar.JANUARY, 1), newYearsEve.startOf(Aggregation.YEAR))
        assertEquals(at(2023, Calendar.DECEMBER, 31, 23, 59, 59, 999), newYearsEve.endOf(Aggregation.YEAR))
        // A day step keeps the time of day, moving 31 Dec 23:00 to 1 Jan 23:00.
        assertEquals(at(2024, Calendar.JANUARY, 1, 23), newYearsEve.plusPeriod(Aggregation.DAY))
        // A daily range from 30 Dec to 2 Jan includes both ends and crosses the year, giving four
        // dates.
        val days = at(2023, Calendar.DECEMBER, 30).rangeOf(at(2024, Calendar.JANUARY, 2), Aggregation.DAY, Calendar.getInstance(), Calendar.getInstance().timeZone)
        assertEquals(listOf(30, 31, 1, 2), days.map { Calendar.getInstance().apply { time = it }.get(Calendar.DAY_OF_MONTH) })
    }
}
