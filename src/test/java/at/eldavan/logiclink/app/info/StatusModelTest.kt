/*
 * Checks that StatusModel turns today's standing share into one of three text resources, with
 * shares from 0.4 to 0.6 counted as balanced. Each batch of motion points is saved for today from
 * 9:00, and then the TestScheduler is advanced one minute so the model reads the points and emits
 * once. The test then compares every emitted resource id in order.
 */
package at.eldavan.logiclink.app.info

import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetooth.BluetoothStateTracker
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType.ABSENT
import at.eldavan.logiclink.app.timeline2.MotionType.SITTING
import at.eldavan.logiclink.app.timeline2.MotionType.STANDING
import at.eldavan.logiclink.connection.DemoLogicLink
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StatusModelTest {
    /**
     * Milliseconds per minute, used to place each point at a given minute after start.
     */
    private val minute = 60_000L

    // Today's data points of other tests would change the ratio: the in-memory store starts and ends empty.
    @Before
    @After
    fun emptyStore() = (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun statusTextByStandingRatioWithTheBalanceBandFrom04To06() {
        // The model observes on this scheduler, so it emits only when the test advances time.
        val scheduler = TestScheduler()
        val model = StatusModel(DemoLogicLink(), BluetoothStateTracker(null), R.string.motionstatus_inbalance,
                R.string.motionstatus_sitdown, R.string.motionstatus_standup, observationScheduler = scheduler)
        val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0) }.timeInMillis
        // Subscribed before any point is saved, so the default text is the first recorded value.
        val texts = model.statusStringResId.test()

        // Standing / sitting minutes so far: 1 / 4, 4 / 6, 9 / 6, 24 / 6
        listOf(
                listOf(0 to STANDING, 1 to SITTING, 5 to ABSENT),
                listOf(6 to STANDING, 9 to SITTING, 11 to ABSENT),
                listOf(12 to STANDING, 17 to ABSENT),
                listOf(18 to STANDING, 33 to ABSENT)
        ).forEach { points ->
            points.forEach { (at, motion) -> MotionDataPoint(Date(start + at * minute), motion).save() }
            // Running totals: a standing share of 1/5 = 0.2 gives sitdown, and 4/10 = 0.4 gives
            // balance because the band includes its edge. 9/15 = 0.6 also gives balance, and 24/30
            // = 0.8 gives standup. Absent minutes, such as 5 to 6, count toward neither side.
            scheduler.advanceTimeBy(1, TimeUnit.MINUTES)
        }

        // The first text is the default, before the first minute has passed.
        texts.assertValues(R.string.motionstatus_inbalance, R.string.motionstatus_sitdown, R.string.motionstatus_inbalance,
                R.string.motionstatus_inbalance, R.string.motionstatus_standup)
    }
}
