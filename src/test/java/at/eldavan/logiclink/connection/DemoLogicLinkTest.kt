/*
 * Checks DemoLogicLink, a simulated desk link, through the rx extension functions. Scan timing
 * runs on the Robolectric main looper and advances with idleFor, while drive commands take a
 * TestScheduler passed in per call. connected() connects synchronously and returns the link, so an
 * observer can be attached in the same chain. Test observers then check the exact emission order
 * of connection states, heights and user statuses.
 */
package at.eldavan.logiclink.connection

import android.os.Looper
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device2.DeviceType
import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.rx.connectDevice
import at.eldavan.logiclink.rx.disconnectDevice
import at.eldavan.logiclink.rx.observeDevices
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeHeight
import at.eldavan.logiclink.rx.observeStatus
import at.eldavan.logiclink.rx.registerUser
import at.eldavan.logiclink.rx.logoutUser
import at.eldavan.logiclink.rx.rxDriveDown
import at.eldavan.logiclink.rx.rxDriveTo
import at.eldavan.logiclink.rx.rxDriveUp
import at.eldavan.logiclink.rx.rxFirmwareVersion
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DemoLogicLinkTest {
    private val desk = Device2(byteArrayOf(1, 2, 3, 4, 5, 6))
    private val link = DemoLogicLink()
    /**
     * idleFor moves the main looper's clock forward and runs every task posted for that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun connected() = link.apply { connectDevice(desk).blockingAwait() }
    /**
     * Builds a 32-byte key with every byte set to b, so userId[0] tells which key is logged in.
     */
    private fun key(b: Int) = ByteArray(32) { b.toByte() }

    @Test
    fun scanReportsDesksOneBySecondAtMostThreeUntilStopped() {
        // With the default timing, one desk arrives per second and the count stops at three;
        // disposing the observer ends the scan.
        val found = link.observeDevices().test()
        idle(1)
        found.assertValueCount(1)
        idle(5)
        found.assertValueCount(3).assertNotComplete()
        found.dispose()
        assertTrue(!link.isScanning)

        // A scan disposed after one second gets nothing more in the next five.
        val stopped = DemoLogicLink().observeDevices().test()
        idle(1)
        stopped.dispose()
        idle(5)
        stopped.assertValueCount(1)
    }

    @Test
    fun aNewScanIsNotEndedOrFedByTheScanStoppedBeforeIt() {
        // The interval is 3 s and the duration 10 s. The first scan is disposed at 2 s before any
        // desk arrives; the second, started then, gets desks at 5 s and 8 s and is still scanning
        // at 10 s, so nothing left over from the first scan adds desks or ends it.
        val slow = DemoLogicLink(scanIntervalMillis = 3000, scanDurationMillis = 10_000)
        slow.observeDevices().test().also { idle(2) }.dispose()
        val again = slow.observeDevices().test()
        idle(8)
        again.assertValueCount(2)
        assertTrue(slow.isScanning)
    }

    @Test
    fun connectAndDisconnect() {
        val states = link.observeEvents().test()
        link.connectDevice(desk).test().assertComplete()
        assertEquals(desk, link.device)
        link.connectDevice(desk).test().assertError { it is UnexpectedStatusException && it.message == "Already connected" }
        link.disconnectDevice().test().assertComplete()
        // The current state is replayed on subscribe, so DISCONNECTED comes first.
        states.assertValues(ConnectionState.DISCONNECTED, ConnectionState.CONNECTING, ConnectionState.CONNECTED, ConnectionState.DISCONNECTED)
        // Calls made while disconnected fail with the "Not connected" message.
        link.disconnectDevice().test().assertError { it is UnexpectedStatusException && it.message == "Not connected" }
        link.registerUser(key(1), false).test().assertError { it.message == "Not connected" }
    }

    @Test
    fun driveUpDownAndToAHeight() {
        val scheduler = TestScheduler()
        connected()
        val heights = link.observeHeight().test()
        // Each 100 ms tick moves the desk 10 units: three ticks from 600 give 610, 620 and 630,
        // the next 300 ms after dispose add nothing, and one tick down leaves 620.
        val up = link.rxDriveUp(100, scheduler).test()
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        up.dispose()
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        heights.assertValues(600, 610, 620, 630)
        link.rxDriveDown(100, scheduler).test().also { scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS) }.dispose()
        assertEquals(620, link.getHeight())

        // From 620 to 900 is 28 ticks, or 2.8 s, which fits inside the 3 s advanced; the end
        // height counts as STANDING and 700 as SITTING.
        val to = link.rxDriveTo(900, 100, scheduler).test()
        scheduler.advanceTimeBy(3000, TimeUnit.MILLISECONDS)
        to.dispose()
        assertEquals(900, link.getHeight())
        assertEquals(DeskPosition.STANDING, link.getStatus().deskPosition)
        link.rxDriveTo(700, 100, scheduler).test().also { scheduler.advanceTimeBy(3000, TimeUnit.MILLISECONDS) }.dispose()
        assertEquals(DeskPosition.SITTING, link.getStatus().deskPosition)
    }

    @Test
    fun loginWithUserKeyRefusesASecondUserUnlessForced() {
        val statuses = connected().observeStatus().test()
        // A second key is refused unless forced, and forcing replaces the user, so userId[0] goes
        // 0, 1, 2, then 0 after logout.
        link.registerUser(key(1), false).test().assertComplete()
        assertTrue(link.getStatus().userId.contentEquals(key(1)))
        link.registerUser(key(2), false).test().assertError { it.message == "Another user is logged in" }
        link.registerUser(key(2), true).test().assertComplete()
        link.logoutUser().test().assertComplete()
        assertEquals(listOf(0, 1, 2, 0), statuses.values().map { it.userId[0].toInt() })
    }

    @Test
    fun firmwareVersionPerDeviceType() {
        connected()
        assertEquals("0.0.0.0", link.rxFirmwareVersion(DeviceType.CORE).blockingGet().versionString)
        assertEquals("1.1.1.1", link.rxFirmwareVersion(DeviceType.BLE_FW).blockingGet().versionString)
    }

    @Test
    fun heightOfExactlyTheThresholdKeepsThePosition() {
        connected()
        // The desk reaches 850 from below and then from above; landing on exactly 850 keeps
        // whichever position it had before.
        link.setLevel(840)
        link.setLevel(850)
        assertEquals(DeskPosition.SITTING, link.getStatus().deskPosition)
        link.setLevel(860)
        link.setLevel(850)
        assertEquals(DeskPosition.STANDING, link.getStatus().deskPosition)
    }

    @Test
    fun activityStepsDownWhenNothingChanges() {
        val statuses = connected().observeStatus().test()
        // Across the level change and fifteen idle minutes, the status passes UNKNOWN, ACTIVE,
        // INACTIVE and AWAY with one emission each, and nothing follows AWAY.
        link.setLevel(900)
        idle(5 * 60)
        idle(5 * 60)
        idle(5 * 60)
        assertEquals(listOf(UserActivity2.UNKNOWN, UserActivity2.ACTIVE, UserActivity2.INACTIVE, UserActivity2.AWAY),
                statuses.values().map(UserStatus::userActivity))
    }

    @Test
    fun sameUserIdTwiceNotifiesNobody() {
        val statuses = connected().observeStatus().test()
        // Only two values arrive, the current status and the first login; registering the same key
        // again, even forced, emits nothing.
        link.registerUser(key(1), false).blockingAwait()
        link.registerUser(key(1), true).blockingAwait()
        statuses.assertValueCount(2)
    }
}
