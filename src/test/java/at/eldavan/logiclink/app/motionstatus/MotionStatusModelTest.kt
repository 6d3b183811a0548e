/*
 * Tests MotionStatusModel with trampoline schedulers, so start() and every working-days change
 * update its values before the call returns. Points on a Wednesday and the following Saturday in
 * May 2019 give one week of timelines. The test checks the history days, which item is current and
 * which have data, the standing and sitting texts, and the balance. RxJavaPlugins' single-assembly
 * hook makes the model's load fail or return fewer days. A failed load leaves the shown history as
 * it was, while a load one day short replaces it.
 */
package at.eldavan.logiclink.app.motionstatus

import android.content.Context
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.app.timeline2.Timeline
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class MotionStatusModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A separate "motion" preferences file, so only this test's settings reach the model.
     */
    private val settings = SettingsPreferences(context.getSharedPreferences("motion", Context.MODE_PRIVATE))

    /**
     * Calendar.MAY is a zero-based month constant, and minutes are zero. For example, at(15, 9) is
     * 15 May 2019 at 9:00.
     */
    private fun at(day: Int, hour: Int) = GregorianCalendar(2019, Calendar.MAY, day, hour, 0).time
    /**
     * Uses Calendar.DAY_OF_WEEK constants, from SUNDAY = 1 to SATURDAY = 7.
     */
    private fun dayOfWeek(date: java.util.Date) = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)

    @Test
    fun fiveWorkingDaysDropTheWeekendSevenKeepItTooFewTimelinesChangeNothing() {
        // Wednesday 15 May 2019: an hour sitting, then an hour standing; Saturday 18: an hour standing.
        listOf(at(15, 9) to MotionType.SITTING, at(15, 10) to MotionType.STANDING, at(15, 11) to MotionType.ABSENT,
                at(18, 9) to MotionType.STANDING, at(18, 10) to MotionType.ABSENT).forEach { MotionDataPoint(it.first, it.second).save() }
        // Set before the model is built, so the first load already uses five working days.
        settings.observeWorkingDays().accept(5)
        // Now is Wednesday at 12:00, after both Wednesday intervals ended at 11:00.
        val model = MotionStatusModel(at(15, 12), settings, formatter = TimeFormatter(context),
                executionScheduler = Schedulers.trampoline(), observationScheduler = Schedulers.trampoline())
        model.start()

        val workdays = model.historyItems.value!!
        // MONDAY..FRIDAY is the constant range 2..6, so five items with no weekend.
        assertEquals((Calendar.MONDAY..Calendar.FRIDAY).toList(), workdays.map { dayOfWeek(it.date) })
        assertEquals(listOf(Calendar.WEDNESDAY), workdays.filter { it.isCurrent }.map { dayOfWeek(it.date) })
        assertEquals(listOf(Calendar.WEDNESDAY), workdays.filter { it.isDefined }.map { dayOfWeek(it.date) })
        // Wednesday has 9:00 to 10:00 sitting and 10:00 to 11:00 standing, so both show "1h" and
        // the balance is 1h / (1h + 1h) = 0.5.
        assertEquals("1h" to "1h", model.standingText.value to model.sittingText.value)
        assertEquals(0.5, model.balance.value!!, 1e-9)
        assertEquals(false, model.balanceUndefined.value)

        // Seven days add Saturday and Sunday. Only Wednesday and Saturday have points, so those
        // two are the items with data.
        settings.observeWorkingDays().accept(7)
        val week = model.historyItems.value!!
        assertEquals(7, week.size)
        assertEquals(setOf(Calendar.WEDNESDAY, Calendar.SATURDAY), week.filter { it.isDefined }.map { dayOfWeek(it.date) }.toSet())
        // Saturday has only standing time, so its balance is 1h / 1h = 1.0.
        assertEquals(1.0, week.single { dayOfWeek(it.date) == Calendar.SATURDAY }.balance, 1e-3)

        // A failed load gives no timelines, too few for the working days: everything shown stays.
        RxJavaPlugins.setOnSingleAssembly { if (it is SingleCreate) Single.error<Any>(IllegalStateException()) else it }
        settings.observeWorkingDays().accept(5)
        // Reset right away, because the reload triggered above already ran synchronously on the
        // trampoline.
        RxJavaPlugins.reset()
        // Compares against the seven-item list read before the failing load.
        assertEquals(week.toList(), model.historyItems.value!!.toList())
        model.stop()
    }

    @Test
    fun oneTimelineFewerThanTheWorkingDaysShowsTheDaysLoaded() {
        settings.observeWorkingDays().accept(5)
        // The load gives Monday to Thursday only.
        @Suppress("UNCHECKED_CAST")
        RxJavaPlugins.setOnSingleAssembly {
            // Assumes the created Single emits the week's Timeline array, and keeps only the
            // timelines whose start falls on Monday to Thursday.
            if (it is SingleCreate) (it as Single<Array<Timeline>>).map { week -> week.filter { dayOfWeek(it.start) in Calendar.MONDAY..Calendar.THURSDAY }.toTypedArray() } else it
        }
        val model = MotionStatusModel(at(15, 12), settings, formatter = TimeFormatter(context),
                executionScheduler = Schedulers.trampoline(), observationScheduler = Schedulers.trampoline())
        model.start()
        // The hook can be removed after start(), because the first load ran during that call.
        RxJavaPlugins.reset()
        assertEquals((Calendar.MONDAY..Calendar.THURSDAY).toList(), model.historyItems.value!!.map { dayOfWeek(it.date) })
        model.stop()
    }
}
