/*
 * Opens TimelineActivity on a day two days back that has three motion intervals, and checks the
 * detail rows and totals. It then flings between that day and the next, switches to the week,
 * month and year tabs, and drills down from year to month to day by tapping rows. Loads run on a
 * trampoline io scheduler, and settle() moves the main looper 100 ms ahead so posted and delayed
 * UI work runs. Rows are read by scrolling each position into view first, because only laid-out
 * positions have a view holder.
 */
package at.eldavan.logiclink.app.timeline

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.g.range.endOf
import at.eldavan.logiclink.app.g.range.startOf
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TimelineActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val formatter = TimeFormatter(context)
    // Two days ago, 9:00
    private val day = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -2)
        set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    /**
     * Minutes after 9:00 on that day, for example at(90) is 10:30.
     */
    private fun at(minutes: Int) = Date(day.timeInMillis + minutes * 60000L)
    private fun duration(minutes: Int) = formatter.formatDuration(minutes * 60000L)

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun TimelineActivity.settle(): TimelineActivity {
        // idleFor instead of idle also runs work posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return this
    }

    private fun TimelineActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun TimelineActivity.count() = findViewById<RecyclerView>(R.id.list)!!.adapter!!.itemCount

    private fun TimelineActivity.row(position: Int): View {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list scrolls and settles first.
        findViewById<RecyclerView>(R.id.list)!!.scrollToPosition(position)
        settle()
        return findViewById<RecyclerView>(R.id.list)!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun TimelineActivity.rows() = (0 until count()).map { row(it) }

    private fun TimelineActivity.column(id: Int) = rows().map { it.findViewById<TextView>(id)!!.text.toString() }

    // A tab opens the current period; a fling to the right goes back to the period of the day.
    private fun TimelineActivity.tab(index: Int, aggregation: Aggregation) {
        findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(index)!!.select()
        settle()
        // A tab opens the period holding today. When the day falls in an earlier period, for
        // example two days ago in the previous month, one fling back reaches it.
        if (Date().startOf(aggregation) != day.time.startOf(aggregation)) fling(20f, 300f)
    }

    private fun TimelineActivity.fling(fromX: Float, toX: Float) {
        val list = findViewById<View>(R.id.list)!!
        val t = SystemClock.uptimeMillis()
        // Down, move and up within 20 ms make a horizontal swipe of 280 px at y = 100. The test
        // relies on this short gesture being taken as a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100f, 0))
        settle()
    }

    private fun TimelineActivity.assertDetail() {
        // Four rows: sitting from 0, standing from 60, sitting from 90, and the end of work at
        // 180.
        assertEquals(listOf(R.string.motion_type_sitting, R.string.motion_type_standing, R.string.motion_type_sitting,
            R.string.timeline_end_of_work).map { getString(it) }, column(R.id.motionTypeTextView))
        assertEquals(listOf(0, 60, 90, 180).map { formatter.formatTime(at(it)) }, column(R.id.timeTextView))
        // Durations of 60, 30 and 90 minutes are shown at minute precision, and the end row has an
        // empty duration.
        assertEquals(listOf(60, 30, 90).map { formatter.formatDuration(it * 60000L, Calendar.MINUTE) } + "", column(R.id.durationTextView))
        // Standing 30 minutes, and sitting 60 + 90 = 150 minutes.
        assertEquals(duration(30), text(R.id.standingTextView))
        assertEquals(duration(150), text(R.id.sittingTextView))
        assertEquals(View.GONE, findViewById<View>(R.id.noDataTextView)!!.visibility)
    }

    @Test
    fun showsTheDayAndItsPeriodsSwipesAndDrillsDown() {
        // Runs io work on the calling thread, so each load finishes before settle() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        listOf(0 to MotionType.SITTING, 60 to MotionType.STANDING, 90 to MotionType.SITTING, 180 to MotionType.ABSENT)
            .forEach { (minutes, motion) -> MotionDataPoint(at(minutes), motion).save() }
        // 11:00 falls inside the day, so the activity opens on that day.
        val intent = Intent(context, TimelineActivity::class.java).putExtra("EXTRA_TIME", at(120).time)
        val activity = Robolectric.buildActivity(TimelineActivity::class.java, intent).setup().get().settle()
        activity.assertDetail()

        // A fling to the left shows the next day, which has no data; a fling to the right goes back.
        activity.fling(300f, 20f)
        // 86,400,000 ms is 24 hours, which gives the day after.
        val next = Date(day.timeInMillis + 86400000L)
        assertEquals(formatter.formatDateRange(next.startOf(Aggregation.DAY), next.endOf(Aggregation.DAY), Aggregation.DAY),
            activity.text(R.id.timeSpanTextView))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noDataTextView)!!.visibility)
        // An empty day shows formatDuration(-1) as its standing text.
        assertEquals(formatter.formatDuration(-1), activity.text(R.id.standingTextView))
        assertEquals(0, activity.count())
        activity.fling(20f, 300f)
        activity.assertDetail()

        activity.tab(1, Aggregation.WEEK)
        // A week has seven rows, and exactly one of them holds the day's 30 and 150 minute totals.
        assertEquals(7, activity.count())
        assertEquals(listOf(duration(30)), activity.column(R.id.leftValueTextView).filter { it == duration(30) })
        assertEquals(listOf(duration(150)), activity.column(R.id.rightValueTextView).filter { it == duration(150) })

        activity.tab(2, Aggregation.MONTH)
        // One row per day of that month.
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_MONTH), activity.count())

        // Year -> tap the month -> tap the day -> the day's detail
        activity.tab(3, Aggregation.YEAR)
        assertEquals(12, activity.count())
        // Months are zero-based, so the month index is also the row position. Tapping a month row
        // opens the month tab, index 2.
        activity.row(day.get(Calendar.MONTH)).findViewById<View>(R.id.containerView)!!.performClick()
        activity.settle()
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition)
        // Days of the month start at 1, so the row is that day minus one. Tapping it opens the day
        // tab, index 0, with the same detail as before.
        activity.row(day.get(Calendar.DAY_OF_MONTH) - 1).findViewById<View>(R.id.containerView)!!.performClick()
        activity.settle()
        assertEquals(0, activity.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition)
        activity.assertDetail()
    }
}
