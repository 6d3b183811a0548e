/*
 * Runs MotionStatusFragment in a plain AppCompatActivity under Robolectric, with the io scheduler
 * replaced by a TestScheduler so background loads run only when idle() triggers them. It saves an
 * hour of motion ending now and sets seven working days. It then checks the standing and sitting
 * texts against durations taken from the same day's Timeline, and checks that the history row
 * count follows the working-days setting. Tapping the status view or a history entry must start
 * TimelineActivity with an EXTRA_TIME on the expected day.
 */
package at.eldavan.logiclink.app.motionstatus

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.startOfDay
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.timeline.TimelineActivity
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.sittingDuration
import at.eldavan.logiclink.app.timeline2.standingDuration
import at.eldavan.logiclink.app.timeline3.timelineOn
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MotionStatusFragmentTest {
    /**
     * Installed as Schedulers.io() in setUp and removed by RxJavaPlugins.reset() in tearDown, so
     * later tests get the real io scheduler back.
     */
    private val io = TestScheduler()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Runs queued io work and then the main looper's tasks, twice, so work that one round posts to
     * the other also runs before the views are read.
     */
    private fun idle() = repeat(2) { io.triggerActions(); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun showsTodayAndOneEntryPerWorkingDayAndATapOpensThatDaysTimeline() {
        val app = RuntimeEnvironment.getApplication() as LogicLinkApplication
        val now = Date()
        // Half an hour sitting, then half an hour standing, up to now.
        listOf(60 to MotionType.SITTING, 30 to MotionType.STANDING, 0 to MotionType.ABSENT)
                .forEach { MotionDataPoint(Date(now.time - it.first * 60_000L), it.second).save() }
        // Set before the fragment exists, so the first history it builds already has seven
        // entries.
        app.settings.observeWorkingDays().accept(7)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MotionStatusFragment()).commitNow()
        idle()

        // The expected texts come from the same day's Timeline and formatter, so the test does not
        // restate the duration or formatting rules.
        val today = Timeline.timelineOn(now, Aggregation.DAY).blockingGet()
        val formatter = TimeFormatter(app)
        val text = { id: Int -> activity.findViewById<TextView>(id)!!.text.toString() }
        assertEquals(formatter.formatDuration(today.standingDuration) to formatter.formatDuration(today.sittingDuration),
                text(R.id.standingTextView) to text(R.id.sittingTextView))
        val history = activity.findViewById<ViewGroup>(R.id.historyView)!!
        assertEquals(7, history.childCount)
        // A change after creation must reach the fragment through the setting's relay, and it
        // needs another idle() before the history is rebuilt.
        app.settings.observeWorkingDays().accept(5)
        idle()
        assertEquals(5, history.childCount)

        activity.findViewById<ViewGroup>(R.id.motionStatusView)!!.performClick()
        // nextStartedActivity removes the intent it returns, so the read on the history tap below
        // sees only that tap's intent.
        val status = shadowOf(activity).nextStartedActivity
        assertEquals(TimelineActivity::class.java.name, status.component!!.className)
        // Only the start of day is compared, because the exact time in the extra need not equal
        // now.
        assertEquals(now.startOfDay(), Date(status.getLongExtra("EXTRA_TIME", 0)).startOfDay())
        history.getChildAt(0).performClick()
        val day = Calendar.getInstance().apply { timeInMillis = shadowOf(activity).nextStartedActivity.getLongExtra("EXTRA_TIME", 0) }
        // With five working days, the first history entry is a Monday.
        assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK))
    }
}
