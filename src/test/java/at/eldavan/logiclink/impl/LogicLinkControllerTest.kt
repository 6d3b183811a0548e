/*
 * Checks LogicLinkController with the ShadowLLInterface Robolectric shadow answering as the desk,
 * and also covers the SDK-side types the controller relies on. Controller results and state
 * changes are read only after idling the main looper, while drive commands take a TestScheduler.
 * The last tests cover UserState and BleChar decoding from a DirectBuffer, Scan status callbacks,
 * and the mapping between Status and ResultCode codes.
 */
package at.eldavan.logiclink.impl

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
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
import at.eldavan.logiclink.status.ResultCode
import at.eldavan.logiclink.util.newSession
import at.eldavan.logiclinklib.Scan
import at.eldavan.logiclinklib.types.BleChar
import at.eldavan.logiclinklib.types.DirectBuffer
import at.eldavan.logiclinklib.types.ScanCallback
import at.eldavan.logiclinklib.types.Status
import at.eldavan.logiclinklib.types.UserState
import deskstub.ShadowLLInterface
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LogicLinkControllerTest {
    /**
     * Takes six bytes, indices 1 to 6 of the shadow's desk address, which is what the scan test
     * expects to find.
     */
    private val desk = Device2(ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7))
    private val link = LogicLinkController(RuntimeEnvironment.getApplication())
    /**
     * Runs all tasks queued on the main looper before the following assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun connected() = link.apply { connectDevice(desk).blockingAwait() }
    private fun key(b: Int) = ByteArray(32) { b.toByte() }

    @Test
    fun scanFindsTheDesk() {
        val found = link.observeDevices().test()
        idle()
        // The scan reports the desk once and stays open until it is disposed.
        found.assertValue(desk).assertNotComplete()
        found.dispose()
    }

    @Test
    fun connectAndDisconnect() {
        val states = link.observeEvents().test()
        link.connectDevice(desk).test().assertComplete()
        assertEquals(desk, link.device)
        link.disconnectDevice().test().assertComplete()
        states.assertValues(ConnectionState.DISCONNECTED, ConnectionState.CONNECTING, ConnectionState.CONNECTED, ConnectionState.DISCONNECTED)
    }

    @Test
    fun connectToAnAddressNobodyAnswersFailsWithTheSdkDescription() {
        // The SDK's description becomes the exception message, and the state falls back to
        // DISCONNECTED; a five-byte address is refused with IllegalArgumentException.
        link.connectDevice(Device2(ByteArray(6))).test().assertError { it is UnexpectedStatusException && it.message == "No response" }
        assertEquals(ConnectionState.DISCONNECTED, link.state)
        link.connectDevice(Device2(ByteArray(5))).test().assertError(IllegalArgumentException::class.java)
    }

    @Test
    fun driveUpDownAndToAHeight() {
        val scheduler = TestScheduler()
        val heights = connected().observeHeight().test()
        link.rxDriveUp(100, scheduler).test().also { scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS) }.dispose()
        link.rxDriveDown(100, scheduler).test().also { scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS) }.dispose()
        idle()
        // The height starts at 720, rises three ticks to 750 and falls one tick to 740, at 10
        // units per 100 ms tick.
        heights.assertValues(720, 730, 740, 750, 740)
        link.rxDriveTo(900, 100, scheduler).test().also { scheduler.advanceTimeBy(3000, TimeUnit.MILLISECONDS) }.dispose()
        idle()
        assertEquals(900, link.getHeight())
        assertEquals(900, heights.values().last())
        assertEquals(DeskPosition.STANDING, link.getStatus().deskPosition)
    }

    @Test
    fun loginShowsTheUserKeyAndLogoutClearsIt() {
        val statuses = connected().observeStatus().test()
        link.registerUser(key(1), false).test().assertComplete()
        idle()
        assertTrue(link.getStatus().userId.contentEquals(key(1)))
        link.logoutUser().test().assertComplete()
        idle()
        // userId[0] goes 0, 1, 0, and the status sent at login reports ACTIVE.
        assertEquals(listOf(0, 1, 0), statuses.values().map { it.userId[0].toInt() })
        assertEquals(UserActivity2.ACTIVE, statuses.values()[1].userActivity)
    }

    @Test
    fun failedCommandsEndWithTheSdkError() {
        connected().registerUser(key(1), false).test().assertComplete()
        // A second user without force is refused with the SDK's message.
        link.registerUser(key(2), false).test().assertError { it is UnexpectedStatusException && it.message == "Another user is logged in" }
        link.disconnectDevice().test().assertComplete()
        // Unlike the rx commands, the plain driveUp call fails by throwing, here because the link
        // is disconnected.
        assertTrue(runCatching { link.driveUp() }.exceptionOrNull() is UnexpectedStatusException)
    }

    @Test
    fun firmwareVersionOfCoreAndBle() {
        connected()
        assertEquals("1.4.2.17", link.rxFirmwareVersion(DeviceType.CORE).blockingGet().versionString)
        assertEquals("2.0.1.5", link.rxFirmwareVersion(DeviceType.BLE_FW).blockingGet().versionString)
    }

    @Test
    fun lostLinkTurnsTheStateToConnectionLost() {
        // CONNECTED is the state replayed on subscribe, and loseLink then makes the shadow drop
        // the link.
        val states = connected().observeEvents().test()
        ShadowLLInterface.loseLink()
        idle()
        states.assertValues(ConnectionState.CONNECTED, ConnectionState.CONNECTION_LOST)
    }

    @Test
    fun failedReadsGiveMinusOne() {
        // Without a connection, reads return -1, and each of the four version parts is -1.
        assertEquals(-1, link.getHeight())
        assertEquals("-1.-1.-1.-1", link.getVersion(DeviceType.CORE).versionString)
    }

    @Test
    fun userStateDecodesFromTheSdkBuffer() {
        // The buffer holds 32 key bytes of 7 followed by two more bytes, which decode to a status
        // carrying that key, STANDING and AWAY.
        val bytes = key(7) + byteArrayOf(2, 3)
        assertEquals(UserStatus(key(7), DeskPosition.STANDING, UserActivity2.AWAY), UserStatus.mapUserState(UserState(DirectBuffer(bytes, true))))
        // A UserState built with no buffer decodes to the same status as newSession().
        assertEquals(UserStatus.newSession(), UserStatus.mapUserState(UserState()))
    }

    @Test
    fun characteristicDecodesFromItsLayout() {
        // Fields are written in the order BleChar reads them: a 16-bit value, an 8-bit value,
        // seven property bytes, another 8-bit value and two 16-bit handles. Resetting the position
        // lets the constructor read from the start.
        val buffer = DirectBuffer(BleChar.SizeOf())
        buffer.putUInt16(0x2A19); buffer.putUInt8(1)
        buffer.putArray(byteArrayOf(0, 1, 0, 0, 1, 0, 0)); buffer.putUInt8(0)
        buffer.putUInt16(0x0021); buffer.putUInt16(0x0022)
        buffer.ResetBufferPosition()
        val char = BleChar(buffer)
        // Read and notify both come out as 1 from the property bytes, and the handles come back as
        // written.
        assertEquals(listOf<Short>(1, 1), listOf(char.bleCharProps.read, char.bleCharProps.notify))
        assertEquals(listOf(0x21, 0x22), listOf(char.handleDecl, char.handleValue))
    }

    @Test
    fun stoppingAScanAfterBluetoothWentOffReportsTheStop() {
        val statuses = mutableListOf<Byte>()
        // The status callback is set before the scan starts, so every status the scan reports is
        // captured.
        Scan.setScanStatusCallback { statuses += it }
        Scan.searchDevicesStart(object : ScanCallback() { override fun scanCallback(device: BluetoothDevice) {} })
        // Bluetooth is turned off between start and stop, and the stop still adds the second
        // status.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setBleScanAlwaysAvailable(false); setEnabled(false) }
        Scan.searchDevicesStop()
        assertEquals(listOf<Byte>(1, 2), statuses)
    }

    @Test
    fun statusCodesAgreeWithResultCodes() {
        // Codes convert both ways between Status and ResultCode, and an unknown code makes
        // Status.get throw IllegalArgumentException.
        assertEquals(ResultCode.NOT_CONNECTED, ResultCode.fromCode(Status.NOT_CONNECTED.value))
        assertEquals(ResultCode.ALREADY_CONNECTED, ResultCode.fromCode(Status.ALREADY_CONNECTED.value))
        assertEquals(Status.COMMUNICATION_LOST, Status.get(ResultCode.COMMUNICATION_LOST.code))
        assertTrue(runCatching { Status.get(12345) }.exceptionOrNull() is IllegalArgumentException)
    }
}
