/*
 * Drives the Bluetooth setup screen under Robolectric against the application's shared
 * bluetoothManager, logicLink and settings. Each test opens the activity with open(), clicks views
 * by id, and checks the next started activity or the latest toast text. The tests cover three
 * buttons: the connection button depends on the Bluetooth state, the right button on a connected
 * desk, and the left button records the skipped setup.
 */
package at.eldavan.logiclink.app.bluetoothsetup

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.connection.ConnectionActivity
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.rx.connectDevice
import deskstub.ShadowLLInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BluetoothSetupActivityTest {
    private val app = RuntimeEnvironment.getApplication() as LogicLinkApplication

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() runs create, start and resume. The idle afterwards lets main-thread work posted
     * during startup finish before a test clicks anything.
     */
    private fun open() = Robolectric.buildActivity(BluetoothSetupActivity::class.java).setup().get().also { idle() }

    private fun click(activity: Activity, id: Int) {
        activity.requireViewById<View>(id).performClick()
        idle()
    }

    /**
     * Returns null when nothing was started. The shadow's queue is consumed, so each call sees
     * only the next start.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun connectionButtonOpensTheConnectionScreenWithBluetoothOnAndHintsWithItOff() {
        // Location is turned on first, so that with Bluetooth on the button can reach the
        // connection screen.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val setup = open()

        app.bluetoothManager.status.onNext(BluetoothState.DISABLED)
        click(setup, R.id.welcomeConnectionButton)
        assertEquals(app.getString(R.string.connection_bt_off_hint), ShadowToast.getTextOfLatestToast())
        assertNull(started(setup))

        app.bluetoothManager.status.onNext(BluetoothState.ENABLED)
        click(setup, R.id.welcomeConnectionButton)
        assertEquals(ConnectionActivity::class.java.name, started(setup))
    }

    @Test
    fun onceADeskIsConnectedTheRightButtonOpensTheWorkplaceSetupAndCloses() {
        val setup = open()
        click(setup, R.id.animationRightButton)
        assertNull(started(setup))

        // The desk address is bytes 1 to 6 of the stub's DESK_ADDRESS, since the copyOfRange end
        // is exclusive. blockingAwait waits for the connection, and idle then delivers the state
        // change to the activity.
        app.logicLink.connectDevice(Device2(ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7))).blockingAwait()
        idle()
        click(setup, R.id.animationRightButton)
        assertEquals(WorkplaceSetupActivity::class.java.name, started(setup))
        assertTrue(setup.isFinishing)
    }

    @Test
    fun leftButtonRecordsSetupSkippedOnceAndCloses() {
        val setup = open()
        click(setup, R.id.animationLeftButton)
        assertEquals(true, app.settings.welcomePresented)
        assertTrue(setup.isFinishing)

        // After the flag is reset, pressing the left button on a fresh screen leaves it false, so
        // the skip is not recorded a second time.
        app.settings.welcomePresented = false
        click(open(), R.id.animationLeftButton)
        assertEquals(false, app.settings.welcomePresented)
    }
}
