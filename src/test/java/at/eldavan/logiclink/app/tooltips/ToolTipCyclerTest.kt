/*
 * Drives ToolTipCycler on a TestScheduler with a 60-second period. 180 virtual seconds give 0, 1,
 * 2, 0, so the index wraps after the last tip and the second startCycle adds no extra ticks; after
 * stopCycle the index stays put.
 */
package at.eldavan.logiclink.app.tooltips

import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class ToolTipCyclerTest {
    @Test
    fun cyclesInOrderWrapsAroundAndStops() {
        val scheduler = TestScheduler()
        val cycler = ToolTipCycler(listOf(1 to 1, 2 to 2, 3 to 3), 60, scheduler, scheduler)
        val seen = cycler.currentIndex.test()
        cycler.startCycle()
        cycler.startCycle()
        scheduler.advanceTimeBy(180, TimeUnit.SECONDS)
        seen.assertValues(0, 1, 2, 0)

        cycler.stopCycle()
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS)
        assertEquals(0, cycler.currentIndex.value)
    }
}
