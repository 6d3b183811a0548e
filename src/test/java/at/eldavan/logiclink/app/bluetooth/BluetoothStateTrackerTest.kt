/*
 * Checks that BluetoothStateTracker maps adapter states to BluetoothState values. It reads the
 * adapter's state when built and follows ACTION_STATE_CHANGED broadcasts only while registered.
 * With no adapter it reports UNAVAILABLE.
 */
package at.eldavan.logiclink.app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothStateTrackerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Sets the shadow adapter's state before sending the broadcast so the two agree. It then idles
     * the main looper so the registered receiver runs before the next step.
     */
    private fun broadcast(state: Int) {
        shadowOf(adapter).setState(state)
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reportsTheAdapterStateAndItsChanges() {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        val tracker = BluetoothStateTracker(adapter)
        val states = tracker.status.test()
        tracker.register(context)
        broadcast(BluetoothAdapter.STATE_ON)
        broadcast(BluetoothAdapter.STATE_TURNING_OFF)
        broadcast(BluetoothAdapter.STATE_OFF)
        tracker.unregister(context)
        broadcast(BluetoothAdapter.STATE_ON)
        // Expects four values: the initial DISABLED, then ENABLED, then DISABLED for both
        // TURNING_OFF and OFF. The ON sent after unregister adds none, yet tracker.state still
        // reads ENABLED from the adapter.
        states.assertValues(BluetoothState.DISABLED, BluetoothState.ENABLED, BluetoothState.DISABLED, BluetoothState.DISABLED)
        assertEquals(BluetoothState.ENABLED, tracker.state)
        assertEquals(BluetoothState.UNAVAILABLE, BluetoothStateTracker(null).state)
    }
}
