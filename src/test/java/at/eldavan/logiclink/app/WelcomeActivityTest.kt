/*
 * Checks that the welcome screen's proceed and skip buttons each start PermissionsActivity and
 * finish the welcome screen.
 */
package at.eldavan.logiclink.app

import android.widget.Button
import at.eldavan.logiclink.app.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Test
    fun proceedAndSkipBothLeadToThePermissions() {
        for (button in listOf(R.id.welcomeDeskControlProceedButton, R.id.welcomeDeskControlSkipButton)) {
            // A new activity is built for each button, because the click finishes the one before
            // and its started activities would otherwise mix.
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            welcome.requireViewById<Button>(button).performClick()
            // nextStartedActivity also removes the intent it returns.
            assertEquals(PermissionsActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
            assertTrue(welcome.isFinishing)
        }
    }
}
