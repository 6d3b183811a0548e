/*
 * Tests the info bar on MainActivity. The connection button's image follows the desk's state, the
 * balance text starts as the in-balance string, and the settings button opens SettingsActivity.
 * The connection button checks Bluetooth first, then location, before opening the connection
 * screen. The activity is built lazily on first use, so state set before that is seen at creation;
 * launches made during its startup are cleared so later checks see only those the test causes.
 */
package at.eldavan.logiclink.app.info

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.MainActivity
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.connection.ConnectionActivity
import at.eldavan.logiclink.app.settings.SettingsActivity
import at.eldavan.logiclink.device.ConnectionState as DeskState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.rx.connectDevice
import at.eldavan.logiclink.rx.disconnectDevice
import deskstub.ShadowLLInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as LogicLinkApplication
    private val main by lazy {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle(); shadowOf(it).clearNextStartedActivities() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * createdFromResId gives the drawable's resource id, which is compared against R.drawable
     * values.
     */
    private fun image() = shadowOf(main.requireViewById<ImageButton>(R.id.connectionButton).drawable).createdFromResId

    private fun clickConnection() {
        main.requireViewById<View>(R.id.connectionButton).performClick()
        idle()
    }

    private fun locationMode(mode: Int) = Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, mode)

    @Test
    fun infoBarShowsTheConnectionStateAndTheBalanceAndOpensSettings() {
        assertEquals(R.drawable.button_connection_disconnected, image())
        assertEquals(app.getString(R.string.motionstatus_inbalance), main.requireViewById<TextView>(R.id.balanceText).text.toString())

        var whileConnecting = 0
        // The listener runs while the state is CONNECTING, so idling there captures the image for
        // that brief state before the connection completes.
        app.logicLink.addStateListener { if (it == DeskState.CONNECTING) { idle(); whileConnecting = image() } }
        app.logicLink.connectDevice(Device2(ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7))).blockingAwait()
        idle()
        assertEquals(R.drawable.button_connection_connecting, whileConnecting)
        assertEquals(R.drawable.button_connection_connected, image())
        app.logicLink.disconnectDevice().blockingAwait()
        idle()
        assertEquals(R.drawable.button_connection_disconnected, image())

        main.requireViewById<View>(R.id.settingsButton).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun connectionButtonChecksBluetoothFirstThenLocation() {
        // Bluetooth comes first: with both Bluetooth and location off, the Bluetooth hint is the
        // one shown.
        app.bluetoothManager.status.onNext(BluetoothState.DISABLED)
        locationMode(Settings.Secure.LOCATION_MODE_OFF)
        clickConnection()
        assertEquals(app.getString(R.string.connection_bt_off_hint), ShadowToast.getTextOfLatestToast())

        app.bluetoothManager.status.onNext(BluetoothState.ENABLED)
        clickConnection()
        assertEquals(app.getString(R.string.connection_location_off_hint), ShadowToast.getTextOfLatestToast())
        // No screen is started while location is off.
        assertNull(shadowOf(main).nextStartedActivity)

        // Once location is set to high accuracy, the same click opens the connection screen.
        locationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        clickConnection()
        assertEquals(ConnectionActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
