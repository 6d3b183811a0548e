/*
 * Checks that each listed layout inflates through DataBindingUtil to the expected generated
 * binding class. It also checks that the balance item binding exposes its balanceView with the
 * layout's id.
 */
package at.eldavan.logiclink.app.databinding

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.LayoutInflater
import at.eldavan.logiclink.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    @Test
    fun eachLayoutInflatesToItsBinding() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        // Only the motion type item expects a class not named after its layout file. Because
        // javaClass is the concrete runtime type, this entry names an Impl class.
        val bindings = mapOf(
                R.layout.connection_action_view to ConnectionActionViewBinding::class.java,
                R.layout.connection_device_view to ConnectionDeviceViewBinding::class.java,
                R.layout.connection_footer_view to ConnectionFooterViewBinding::class.java,
                R.layout.connection_header_view to ConnectionHeaderViewBinding::class.java,
                R.layout.connection_loading_view to ConnectionLoadingViewBinding::class.java,
                R.layout.connection_spacer_view to ConnectionSpacerViewBinding::class.java,
                R.layout.reminder_item_view to ReminderItemViewBinding::class.java,
                R.layout.timeline_balance_view_item to TimelineBalanceViewItemBinding::class.java,
                R.layout.timeline_motion_type_view_item to MotionDetailBindingImpl::class.java)
        for ((layout, type) in bindings) {
            // Inflating with no parent and attachToRoot false builds each binding on its own. The
            // exact class is compared, so a subclass would not pass.
            assertEquals(type, DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false).javaClass)
        }
        val item = DataBindingUtil.inflate<TimelineBalanceViewItemBinding>(inflater, R.layout.timeline_balance_view_item, null, false)
        assertEquals(R.id.balanceView, item.balanceView.id)
    }
}
