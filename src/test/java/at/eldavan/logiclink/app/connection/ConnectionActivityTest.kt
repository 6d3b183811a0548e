/*
 * Runs the connection screen end to end against the application's link and a bound
 * AlwaysOnService, reading the RecyclerView rows as "VIEWTYPE title" strings. The test starts a
 * scan and waits while the stub desk is listed. It then lets 15 s pass so the single desk is
 * connected and the user registered, and finally disconnects. It also checks that pausing the
 * screen enables the service's connectionKeepAlive and resuming disables it again.
 */
package at.eldavan.logiclink.app.connection

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.device.toHexString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectionActivityTest {
    private val app = RuntimeEnvironment.getApplication() as LogicLinkApplication
    private lateinit var list: RecyclerView

    /** Each row as its view type and its text. */
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
        ViewType.values().first { it.index == list.getChildViewHolder(row).itemViewType }.name +
                (row.findViewById<TextView>(R.id.title)?.text?.let { " $it" } ?: "")
    }

    /** Runs the main looper (and waits for the link's background work) until the rows are [expected] and [done]. */
    private fun await(expected: List<String>, done: () -> Boolean = { true }) {
        // Polls for at most 5 s of wall time, because the link does part of its work on background
        // threads. Each pass advances main looper time by 20 ms and sleeps 5 ms so those threads
        // can post their results.
        val end = System.currentTimeMillis() + 5000
        while ((rows() != expected || !done()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // Asserting once more after the loop reports the last rows seen if the deadline passed.
        assertEquals(expected, rows())
    }

    private fun tap(text: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)?.text == text }.findViewById<View>(R.id.container)!!.performClick()

    @Test
    fun scanConnectsTheDeskRegistersTheUserShowsFirmwareAndDisconnects() {
        val service = Robolectric.setupService(AlwaysOnService::class.java)
        // Binding AlwaysOnService from the app returns this service's binder, so the screen and
        // the test observe the same connectionKeepAlive.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AlwaysOnService::class.java), service.onBind(Intent()))
        val screen = Robolectric.buildActivity(ConnectionActivity::class.java).setup()
        list = screen.get().findViewById(R.id.list)!!
        // The idle screen is a scan action row plus a footer with the scan description. It is
        // reused below as the expected state after disconnecting.
        val scan = listOf("ACTION Scan for desks", "FOOTER " + app.getString(R.string.connection_scan_description))
        await(scan)
        assertFalse(service.connectionKeepAlive.isEnabled)

        tap("Scan for desks")
        // The desk row is titled "Desk " followed by the hex of address bytes 1 to 6, the same
        // bytes the other tests connect with.
        val desk = "Desk " + deskstub.ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7).toHexString()
        await(listOf("LOADING", scan[1], "SPACER", "HEADER Desks found", "DEVICE $desk"))

        // The scan ends after 15 s without news; its single desk is connected and the user registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The extra condition keeps polling until the active device address is stored, not only
        // until the rows match.
        await(listOf("ACTION Disconnect", "FOOTER Connected to $desk\nCORE firmware: 1.4.2.17\nBLE firmware: 2.0.1.5")) { app.settings.activeDevice != null }
        assertArrayEquals(app.settings.userId, app.logicLink.getStatus().userId)
        assertArrayEquals(app.logicLink.device!!.address, app.settings.activeDevice)

        tap("Disconnect")
        await(scan) { !app.logicLink.isConnected() }
        assertNull(app.settings.activeDevice)
        assertFalse(app.logicLink.isConnected())

        // Pausing enables the keep-alive; resuming and then idling disables it again.
        screen.pause()
        assertTrue(service.connectionKeepAlive.isEnabled)
        screen.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(service.connectionKeepAlive.isEnabled)
    }
}
