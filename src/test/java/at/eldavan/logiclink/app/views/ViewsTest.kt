/*
 * Checks the custom button and balance views under Robolectric. Values passed as XML attributes
 * must reach the drawable, the titles and the balance. The touch observables must report down, up
 * and cancel in order while the view is enabled, and nothing while it is disabled.
 */
package at.eldavan.logiclink.app.views

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import at.eldavan.logiclink.app.R
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each addAttribute call returns the builder, so folding the pairs yields one attribute set
     * that holds all of them.
     */
    private fun attrs(vararg pairs: Pair<Int, String>) =
            pairs.fold(Robolectric.buildAttributeSet()) { set, (attr, value) -> set.addAttribute(attr, value) }.build()

    @Test
    fun viewsTakeTheirAttributes() {
        val drive = DriveButtonView(context, attrs(R.attr.drive_button_view_direction to "down"))
        assertEquals(R.drawable.ic_deskcontrol_down, shadowOf(drive.findViewById<ImageView>(R.id.imageView)!!.drawable).createdFromResId)
        val preset = PresetButtonView(context, attrs(R.attr.preset_button_view_title to "Sit", R.attr.preset_button_view_subtitle to "72 cm"))
        assertEquals("Sit" to "72 cm", preset.title to preset.subtitle)
        assertEquals(1f, BalanceView(context, attrs(R.attr.balance_view_balance to "1.3")).balance)
    }

    /**
     * Subscribes the three streams, then sends down, up, down, cancel twice, first with the view
     * enabled and then disabled; the expected list has only four entries, so the disabled pass
     * must add none.
     */
    private fun touches(view: View, down: Observable<Unit>, up: Observable<Unit>, cancel: Observable<Unit>): List<String> {
        val events = mutableListOf<String>()
        down.subscribe { events += "down" }
        up.subscribe { events += "up" }
        cancel.subscribe { events += "cancel" }
        for (enabled in listOf(true, false)) {
            view.isEnabled = enabled
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL)) {
                // Times and coordinates are zero; only the action matters for these streams.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
            }
        }
        return events
    }

    @Test
    fun buttonsEmitTouchesNoneWhileDisabled() {
        // Null attributes mean the views must build with their defaults.
        val drive = DriveButtonView(context, null)
        val preset = PresetButtonView(context, null)
        val expected = listOf("down", "up", "down", "cancel")
        assertEquals(expected, touches(drive, drive.rxTouchDown, drive.rxTouchUp, drive.rxTouchCancel))
        assertEquals(expected, touches(preset, preset.rxTouchDown, preset.rxTouchUp, preset.rxTouchCancel))
    }
}
