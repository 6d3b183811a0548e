/*
 * Checks ToolTipPagerFragment under Robolectric, once hosted in a bare FragmentActivity and once
 * inside WorkplaceSetupActivity. The io scheduler is swapped for a TestScheduler through
 * RxJavaPlugins, so automatic paging happens only when virtual time is advanced, and the hook is
 * reset after every test. page() selects a pager item, idles the main looper so that the item's
 * fragment exists, and returns its title and text joined by a bar.
 */
package at.eldavan.logiclink.app.tooltips

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ToolTipPagerFragmentTest {
    @After
    fun reset() = RxJavaPlugins.reset()

    private fun page(activity: FragmentActivity, position: Int): String {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        pager.currentItem = position
        shadowOf(Looper.getMainLooper()).idle()
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<item id>,
        // and this lookup uses the position as the item id.
        val view = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$position")!!.view!!
        return view.findViewById<TextView>(R.id.toolTipTitle)!!.text.toString() + "|" + view.findViewById<TextView>(R.id.toolTipText)!!.text
    }

    @Test
    fun showsTheTipsOneByOneAndCyclesByItself() {
        val scheduler = TestScheduler()
        // The handler is installed before the fragment is added, so the fragment's cycle timer
        // runs on the test scheduler.
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ToolTipPagerFragment()).commitNow()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(0, pager.currentItem)
        assertEquals(activity.getString(R.string.tooltip_first_title) + "|" + activity.getString(R.string.tooltip_first_tip), page(activity, 0))

        scheduler.advanceTimeBy(60, TimeUnit.SECONDS)
        // Idling lets the main-looper work triggered by the tick run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun heightTipsShowTheStoredHeightInTheSetUnit() {
        val settings = (RuntimeEnvironment.getApplication() as LogicLinkApplication).settings
        settings.height = 172
        // The unit is set before each activity is built; the same stored height of 172 then
        // appears in inches on page 2 and in centimetres on page 5.
        settings.observeUnit().accept(LengthUnit.INCH)
        var activity: FragmentActivity = Robolectric.buildActivity(WorkplaceSetupActivity::class.java).setup().get()
        assertTrue(page(activity, 2).contains(" 27.0 inch. "))

        settings.observeUnit().accept(LengthUnit.CENTIMETER)
        activity = Robolectric.buildActivity(WorkplaceSetupActivity::class.java).setup().get()
        assertTrue(page(activity, 5).contains(" 111 cm. "))
    }
}
