/*
 * Checks that PermissionsActivity's location and storage buttons each request one permission. The
 * continue button stays disabled, at alpha 0.2, until both permissions are granted, and then turns
 * enabled at alpha 1. Continuing opens BluetoothSetupActivity and finishes the activity. Grants
 * are given through the shadow application, and a pause and resume lets the activity read them
 * again.
 */
package at.eldavan.logiclink.app.permissions

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.widget.Button
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetoothsetup.BluetoothSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {

    @Test
    fun bothButtonsRequestTheirPermissionAndContinueWaitsForBoth() {
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val activity = controller.get()
        val continueButton = activity.requireViewById<Button>(R.id.premissionsGrantedButton)

        activity.requireViewById<Button>(R.id.locationButton).performClick()
        // lastRequestedPermission keeps only the latest request, so each button is checked right
        // after its own click.
        assertEquals(listOf(ACCESS_COARSE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        activity.requireViewById<Button>(R.id.storageButton).performClick()
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        for (granted in listOf(ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE)) {
            // At the start of each pass, zero and then one permission is granted, so the button
            // must still be off.
            assertFalse(continueButton.isEnabled)
            assertEquals(0.2f, continueButton.alpha)
            shadowOf(activity.application).grantPermissions(granted)
            // The loop relies on the activity reading the grants again on resume. Without this
            // step, the button state would not change.
            controller.pause().resume()
        }
        assertTrue(continueButton.isEnabled)
        assertEquals(1f, continueButton.alpha)

        continueButton.performClick()
        assertEquals(BluetoothSetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
