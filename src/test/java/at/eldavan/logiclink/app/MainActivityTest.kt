/*
 * Robolectric tests of the main screen's start. On a first start the screen must add four
 * fragments by tag and open WelcomeActivity on top; with a user id stored, it instead asks for
 * coarse location and, after a denial and then a grant, opens ReminderSetupActivity.
 */
package at.eldavan.logiclink.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import at.eldavan.logiclink.app.reminder.ReminderSetupActivity
import at.eldavan.logiclink.app.settings.SettingsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as LogicLinkApplication

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstStartShowsTheControlScreenAndOpensTheWelcomeScreenOnTop() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (tag in listOf("INFO_CONTROL", "MOTION_STATUS", "TOOLTIPS", "DESK_CONTROL")) {
            assertNotNull(main.supportFragmentManager.findFragmentByTag(tag))
        }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun afterSetupLocationIsRequestedADenialShowsTheSettingsDialogOnceThenTheReminderSetupOpens() {
        (app.settings as SettingsPreferences).setUserId(ByteArray(32) { 1 })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // With a user id stored, setup has already asked for coarse location as the first
        // permission of the last request.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).lastRequestedPermission.requestedPermissions[0])

        main.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A pause and resume, plus an idle of the main looper, come before the PERMISSION dialog
        // is looked up, because posted work runs only when the looper idles.
        controller.pause().resume()
        idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("PERMISSION"))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Clears earlier started activities so that nextStartedActivity below reports only what
        // these resumes start.
        shadowOf(main).clearNextStartedActivities()
        controller.pause().resume()
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("PERMISSION"))
        controller.pause().resume()
        assertEquals(ReminderSetupActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
