/*
 * Checks TimelinePresenter by building it for a time and an aggregation, subscribing it, and
 * reading its state fields after each input. Both schedulers are trampolines, so every value is in
 * place as soon as subscribe, a trigger emission or a relay accept returns. The first test moves
 * between periods through the previous and next subjects. The second saves motion points and
 * follows the selections that row clicks emit, from year down to day detail. Triggers and test
 * observers are attached before subscribe, and each presenter is disposed when its checks end.
 */
package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.format.TimeFormatter2
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class TimelinePresenterTest {
    private val context = RuntimeEnvironment.getApplication()
    // The range label shows the period bounds as milliseconds.
    private val formatter = object : TimeFormatter2 by TimeFormatter(context) {
        // Only this member is overridden; every other TimeFormatter2 call goes to a real
        // TimeFormatter, so the time and duration strings expected in the drill-down test match
        // the presenter's own.
        override fun formatDateRange(startDate: Date, endDate: Date, aggregation: Aggregation) = "${startDate.time}-${endDate.time}"
    }

    /**
     * Month is zero-based as in Calendar, minutes are zero and the default time zone applies;
     * date(2023, 4, 16) is midnight on 16 May 2023.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0) = GregorianCalendar(year, month, day, hour, 0).time

    private fun presenter(time: Date, aggregation: Aggregation) =
        TimelinePresenter(context, time, aggregation, formatter, Schedulers.trampoline(), Schedulers.trampoline())

    @Test
    fun showsThePeriodOfTheTimeAndStepsToThePreviousAndNextPeriod() {
        val time = date(2023, Calendar.MAY, 17, 10) // a Wednesday
        // Period starts: previous, current, next and the one after (weeks start on Sunday in en-US).
        val starts = mapOf(
            Aggregation.DAY to listOf(date(2023, 4, 16), date(2023, 4, 17), date(2023, 4, 18), date(2023, 4, 19)),
            Aggregation.WEEK to listOf(date(2023, 4, 7), date(2023, 4, 14), date(2023, 4, 21), date(2023, 4, 28)),
            Aggregation.MONTH to listOf(date(2023, 3, 1), date(2023, 4, 1), date(2023, 5, 1), date(2023, 6, 1)),
            Aggregation.YEAR to listOf(date(2022, 0, 1), date(2023, 0, 1), date(2024, 0, 1), date(2025, 0, 1)))
        for ((aggregation, start) in starts) {
            // Expected label for period i runs from its start up to one millisecond before the
            // next start; for DAY, range(1) ends at 23:59:59.999 on 17 May.
            val range = { i: Int -> "${start[i].time}-${start[i + 1].time - 1}" }
            val previous = PublishSubject.create<Unit>()
            val next = PublishSubject.create<Unit>()
            val presenter = presenter(time, aggregation)
            presenter.setPreviousTrigger(previous)
            presenter.setNextTrigger(next)
            presenter.subscribe()
            assertEquals(range(1), presenter.rangeLabel.value)
            // No data: the balance is undefined, and only a day without rows has nothing to show.
            assertEquals(true, presenter.hasNegativeSummary.value)
            assertEquals(aggregation != Aggregation.DAY, presenter.hasDetailItems.value)

            // One previous step shows period 0, and two next steps from there reach period 2, so
            // each emission moves exactly one period.
            previous.onNext(Unit)
            assertEquals(range(0), presenter.rangeLabel.value)
            next.onNext(Unit)
            next.onNext(Unit)
            assertEquals(range(2), presenter.rangeLabel.value)
            presenter.dispose()
        }
    }

    @Test
    fun summaryRowsDrillDownFromYearToTheDayDetail() {
        MotionDataPoint(date(2021, Calendar.MARCH, 10, 9), MotionType.SITTING).save()
        MotionDataPoint(date(2021, Calendar.MARCH, 10, 10), MotionType.STANDING).save()
        MotionDataPoint(date(2021, Calendar.MARCH, 10, 12), MotionType.ABSENT).save()
        val presenter = presenter(date(2021, Calendar.MARCH, 10, 12), Aggregation.YEAR)
        val selections = presenter.selection.test()
        presenter.subscribe()

        // There are twelve month rows; February gets no click action while March, the month
        // holding the saved points, gets one.
        val months = presenter.items.value!!
        assertEquals(12, months.size)
        assertNull(months[1].onClick)
        months[2].onClick!!()
        selections.assertValuesOnly(Pair(date(2021, 2, 1), Aggregation.MONTH))

        presenter.aggregation.accept(Aggregation.MONTH)
        val days = presenter.items.value!!
        assertEquals(31, days.size)
        // Row 9 of March's 31 day rows is 10 March.
        days[9].onClick!!()
        assertEquals(Pair(date(2021, 2, 10), Aggregation.DAY), selections.values().last())

        presenter.time.accept(date(2021, 2, 10))
        presenter.aggregation.accept(Aggregation.DAY)
        val events = presenter.items.value!!.map { it as EventItem }
        assertEquals(listOf(9, 10, 12).map { formatter.formatTime(date(2021, 2, 10, it)) }, events.map { it.time })
        // Each duration runs to the next point: 9 to 10 is 3600000 ms and 10 to 12 is 7200000 ms;
        // the ABSENT point at 12 has nothing after it, so its duration is empty.
        assertEquals(listOf(formatter.formatDuration(3600000, Calendar.MINUTE), formatter.formatDuration(7200000, Calendar.MINUTE), ""), events.map { it.duration })
        // With data in the day, the negative-summary flag is false, whereas the empty periods in
        // the first test report true.
        assertEquals(false, presenter.hasNegativeSummary.value)
        assertEquals(true, presenter.hasDetailItems.value)
    }
}
