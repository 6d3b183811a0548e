/*
 * Tests the reminder interval list that ReminderSettingsActivity and ReminderSetupActivity show,
 * using the application's shared settings. rows() lays out the RecyclerView and reads each row's
 * title, value and radio state, and pick() clicks a row's container. The tests check the four
 * rows, the interval each pick stores, and the custom row's time picker. They also check that the
 * checked row follows intervalRelay, that a detached and reattached view binds again, and that the
 * setup screen closes after a pick or a skip.
 */
package at.eldavan.logiclink.app.reminder

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.TimePickerFragment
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
class ReminderScreensTest {
    private val settings = (RuntimeEnvironment.getApplication() as LogicLinkApplication).settings

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles first, so changes posted to the main looper are shown before the rows are read.
     */
    private fun rows(activity: AppCompatActivity): List<List<Any>> {
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.list)!!
        // The RecyclerView creates child views only after measure and layout. A 1000 by 2000
        // layout is large enough for all four rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Each row becomes [title, value, checked], for example ["Advanced", "2h", true].
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.titleText, R.id.valueText).map { row.findViewById<TextView>(it)!!.text.toString() } + row.findViewById<RadioButton>(R.id.radioView)!!.isChecked
        }
    }
    private fun pick(activity: AppCompatActivity, row: Int) {
        activity.findViewById<RecyclerView>(R.id.list)!!.getChildAt(row).findViewById<android.view.View>(R.id.container)!!.performClick()
        idle()
    }

    @Test
    fun settingsScreenListsThePresetsAndStoresThePickedOrCustomInterval() {
        val activity = Robolectric.buildActivity(ReminderSettingsActivity::class.java).setup().get()
        // With no custom interval stored, the custom row has an empty value.
        assertEquals(listOf(listOf("Beginner", "3h", false), listOf("Advanced", "2h", false), listOf("Expert", "1h", false), listOf("Custom", "", false)), rows(activity))

        pick(activity, 1)
        // The Advanced preset stores 2 hours, 7,200,000 ms, and turns reminders on.
        assertEquals(TimeUnit.HOURS.toMillis(2), settings.interval)
        assertTrue(settings.isRemindersEnabled)
        assertEquals(listOf("Advanced", "2h", true), rows(activity)[1])

        pick(activity, 3)
        val picker = activity.supportFragmentManager.findFragmentByTag("timePicker") as TimePickerFragment
        (picker.dialog as TimePickerDialog).apply { updateTime(1, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // 1h 15m = 75 minutes = 4,500,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(75), settings.interval)
        // The custom row holds the stored custom interval; it matches no preset.
        assertEquals(listOf(listOf("Advanced", "2h", false), listOf("Custom", "1h 15m", true)), rows(activity).slice(1..3 step 2))
        settings.intervalRelay.accept(TimeUnit.HOURS.toMillis(1))
        idle()
        // An interval equal to a preset checks that preset, Expert for 1h, and clears the custom
        // row's value.
        assertEquals(listOf(listOf("Expert", "1h", true), listOf("Custom", "", false)), rows(activity).slice(2..3))
    }

    @Test
    fun aRecreatedViewBindsTheListAndFollowsTheSettings() {
        val activity = Robolectric.buildActivity(ReminderSettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single { it is ReminderFragment }
        // Detaching destroys the fragment's view and attaching creates it again, so the relay
        // change below must reach the new view.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        settings.intervalRelay.accept(TimeUnit.HOURS.toMillis(2))
        assertEquals(listOf("Advanced", "2h", true), rows(activity)[1])
    }

    @Test
    fun setupScreenShowsTheSameListClosesOnAPickAndItsSkipStoresSkipped() {
        val skipped = Robolectric.buildActivity(ReminderSetupActivity::class.java).setup().get()
        // The setup screen shows the same four rows as the settings screen.
        assertEquals(4, rows(skipped).size)
        skipped.findViewById<android.view.View>(R.id.skipButton)!!.performClick()
        assertTrue(settings.isReminderSelectionSkipped && skipped.isFinishing)

        val picked = Robolectric.buildActivity(ReminderSetupActivity::class.java).setup().get()
        // Called only to lay out the list, so pick() can find child 0.
        rows(picked)
        pick(picked, 0)
        // The first row, Beginner, stores 3 hours.
        assertEquals(TimeUnit.HOURS.toMillis(3), settings.interval)
        assertTrue(picked.isFinishing)
    }
}
