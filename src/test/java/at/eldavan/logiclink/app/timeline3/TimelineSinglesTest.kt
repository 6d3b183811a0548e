/*
 * Checks the Timeline queries on saved MotionDataPoint rows: timelineOn gives the single period
 * around a time, and timelinesBetween gives one timeline per day. Each result is read with
 * blockingGet and measured through the standingDuration, sittingDuration and standingRatio
 * extensions. Every test saves its points first and only then queries.
 */
package at.eldavan.logiclink.app.timeline3

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.app.timeline2.MotionType.ABSENT
import at.eldavan.logiclink.app.timeline2.MotionType.SITTING
import at.eldavan.logiclink.app.timeline2.MotionType.STANDING
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.sittingDuration
import at.eldavan.logiclink.app.timeline2.standingDuration
import at.eldavan.logiclink.app.timeline2.standingRatio
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

// The stored data points stay for the whole run, so each test uses its own year.
class TimelineSinglesTest {
    private val hour = 3_600_000L

    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int = 0): Date =
        GregorianCalendar(year, month, day, hour, minute).time

    private fun save(motion: MotionType, year: Int, month: Int, day: Int, hour: Int, minute: Int = 0) =
        MotionDataPoint(at(year, month, day, hour, minute), motion).save()

    @Test
    fun dayDetailFromTheDaysDataPoints() {
        save(SITTING, 2021, Calendar.MARCH, 10, 9)
        save(STANDING, 2021, Calendar.MARCH, 10, 10)
        save(SITTING, 2021, Calendar.MARCH, 10, 10, 30)
        save(ABSENT, 2021, Calendar.MARCH, 10, 12)
        // The point on 11 March lies outside the queried day and must not show up.
        save(STANDING, 2021, Calendar.MARCH, 11, 8)

        val timeline = Timeline.timelineOn(at(2021, Calendar.MARCH, 10, 15), Aggregation.DAY_DETAIL).blockingGet()

        // The ABSENT point at 12:00 yields no event but marks the end of the timeline.
        assertEquals(listOf(SITTING, STANDING, SITTING), timeline.events.map { it.motion })
        assertEquals(at(2021, Calendar.MARCH, 10, 9), timeline.start)
        assertEquals(at(2021, Calendar.MARCH, 10, 12), timeline.end)
        // Standing from 10:00 to 10:30 is half an hour, and sitting from 9:00 to 10:00 plus 10:30
        // to 12:00 is 2.5 hours, so the ratio is 0.5 / (0.5 + 2.5) = 1/6.
        assertEquals(hour / 2, timeline.standingDuration)
        assertEquals(5 * hour / 2, timeline.sittingDuration)
        assertEquals(1 / 6.0, timeline.standingRatio, 1e-9)
    }

    @Test
    fun weekMonthAndYearSummariesOverSeveralDays() {
        // Tuesday to Thursday: in the same week whichever day the week starts on
        save(SITTING, 2022, Calendar.JUNE, 14, 9)
        save(STANDING, 2022, Calendar.JUNE, 14, 10)
        save(ABSENT, 2022, Calendar.JUNE, 14, 11)
        save(STANDING, 2022, Calendar.JUNE, 15, 9)
        save(ABSENT, 2022, Calendar.JUNE, 15, 11)
        save(SITTING, 2022, Calendar.JUNE, 16, 9)
        save(ABSENT, 2022, Calendar.JUNE, 16, 12)

        val days = Timeline.timelinesBetween(at(2022, Calendar.JUNE, 14, 0), at(2022, Calendar.JUNE, 16, 0), Aggregation.DAY).blockingGet()
        // On the 14th the desk is used standing 10 to 11 and sitting 9 to 10, on the 15th only
        // standing 9 to 11, and on the 16th only sitting 9 to 12; a motion with no time in a day
        // reports -1, not 0.
        assertEquals(listOf(hour, 2 * hour, -1L), days.map { it.standingDuration })
        assertEquals(listOf(hour, -1L, 3 * hour), days.map { it.sittingDuration })

        for (aggregation in listOf(Aggregation.WEEK, Aggregation.MONTH, Aggregation.YEAR)) {
            val summary = Timeline.timelineOn(at(2022, Calendar.JUNE, 15, 12), aggregation).blockingGet()
            // Each larger period adds up the days: standing is 1 + 2 = 3 hours, sitting is 1 + 3 =
            // 4 hours and the ratio is 3/7, so the -1 values do not enter the totals.
            assertEquals(aggregation.name, 3 * hour, summary.standingDuration)
            assertEquals(aggregation.name, 4 * hour, summary.sittingDuration)
            assertEquals(aggregation.name, 3 / 7.0, summary.standingRatio, 1e-9)
        }
    }
}
