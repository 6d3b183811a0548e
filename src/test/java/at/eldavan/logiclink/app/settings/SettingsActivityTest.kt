/*
 * UI tests for SettingsActivity against the application's SettingsPreferences. The unit and
 * working-days spinners must show the stored values and store new selections. The auto-drive
 * switch changes only through its disclaimer dialog. The reminder switch toggles reminders when an
 * interval is stored, and without one it opens ReminderSettingsActivity and stays off. Each
 * section row starts its own screen.
 */
package at.eldavan.logiclink.app.settings

import android.support.v7.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.Switch
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.about.AboutSettingsActivity
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.reminder.ReminderSettingsActivity
import at.eldavan.logiclink.app.support.SupportSettingsActivity
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val settings = (RuntimeEnvironment.getApplication() as LogicLinkApplication).settings

    private fun open(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun spinnersShowAndStoreUnitAndWorkingDays() {
        settings.observeUnit().accept(LengthUnit.INCH)
        settings.observeWorkingDays().accept(7)
        val activity = open()
        val unit = activity.findViewById<Spinner>(R.id.measurementUnitSpinner)!!
        val days = activity.findViewById<Spinner>(R.id.workingDaysSpinner)!!
        assertEquals("inch", unit.selectedItem)
        assertEquals(activity.getString(R.string.settings_working_days_7), days.selectedItem)

        // Position 0 stands for centimeters in one spinner and for five working days in the other,
        // per the asserts below.
        unit.setSelection(0)
        days.setSelection(0)
        // The stored values are checked only after the main looper runs, so the selection handling
        // has completed.
        idle()
        assertEquals(LengthUnit.CENTIMETER, settings.measurementUnit)
        assertEquals(5, settings.workingDays)
    }

    @Test
    fun autoDriveAsksTheDisclaimerFirst() {
        val activity = open()
        val switch = activity.findViewById<Switch>(R.id.autoDriveSwitch)!!
        // Declines first and then accepts. Each click opens the disclaimer, and the switch and
        // setting follow the button pressed.
        for (accept in listOf(false, true)) {
            switch.performClick()
            idle()
            // The dialog is found in the child fragment manager of the activity's first fragment.
            val fragment = activity.supportFragmentManager.fragments[0].childFragmentManager
                    .findFragmentByTag("autoDriveDisclaimer") as PermissionDialogFragment
            (fragment.dialog as AlertDialog).getButton(if (accept) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            assertEquals(accept, switch.isChecked)
            assertEquals(accept, settings.autoDriveEnabled)
        }
    }

    @Test
    fun remindersSwitchStoresOnAndOff() {
        // An interval of 30 minutes is stored first, so the switch toggles reminders directly.
        settings.intervalRelay.accept(30 * 60_000L)
        val switch = open().findViewById<Switch>(R.id.reminderNotificationSwitch)!!
        switch.performClick()
        assertTrue(settings.isRemindersEnabled)
        switch.performClick()
        assertFalse(settings.isRemindersEnabled)
    }

    @Test
    fun remindersSwitchWithoutAnIntervalOpensTheReminderScreenAndTurnsBackOff() {
        val activity = open()
        val switch = activity.findViewById<Switch>(R.id.reminderNotificationSwitch)!!
        // Runs twice to show that the switch opens the reminder screen each time and goes back off
        // each time.
        repeat(2) {
            switch.performClick()
            idle()
            // nextStartedActivity removes the intent it returns, so the second pass checks a new
            // start.
            assertEquals(ReminderSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertFalse(switch.isChecked || settings.isRemindersEnabled)
        }
    }

    @Test
    fun rowsOpenTheirScreens() {
        val activity = open()
        val rows = mapOf(R.id.reminderIntervalLayout to ReminderSettingsActivity::class.java,
                R.id.workplaceSetupSection to WorkplaceSetupActivity::class.java,
                R.id.aboutSettingsSection to AboutSettingsActivity::class.java,
                R.id.supportSettingsSection to SupportSettingsActivity::class.java)
        // Each click's intent is taken off the queue before the next row is clicked.
        for ((row, screen) in rows) {
            activity.findViewById<View>(row)!!.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
