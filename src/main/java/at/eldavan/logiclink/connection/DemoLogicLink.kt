/*
 * Simulates a desk link entirely in memory. Connecting only stores the given device, and only
 * Scanner produces devices, on the main handler. Height moves in fixed steps. StatusUpdater turns
 * each height into a sitting or standing position, times activity down, and tells the listeners.
 * State changes and height changes reach their listeners at once, on the caller's thread. Scan
 * ticks and activity timeouts run later on mainHandler. Height, status, login and version calls
 * throw NOT_CONNECTED until connect has run.
 */
package at.eldavan.logiclink.connection

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.SessionEvent
import at.eldavan.logiclink.device2.DeviceType
import at.eldavan.logiclink.device2.FirmwareVersion
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.status.ResultCode
import at.eldavan.logiclink.user.User
import at.eldavan.logiclink.util.isEmptyOrZero
import at.eldavan.logiclink.util.newSession
import at.eldavan.logiclink.util.newZeroKey
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue
import kotlin.math.min

/**
 * The default firmwareVersions maps each of the four device types to a version whose four numbers
 * all equal that type's code. uptimeMillis, deviceFactory and the timing values are injectable, so
 * a test can choose the clock and the scanned devices.
 */
class DemoLogicLink(
    private val firmwareVersions: Map<DeviceType, FirmwareVersion> = mapOf(Pair(DeviceType.CORE, FirmwareVersion(DeviceType.CORE.code.toLong(), DeviceType.CORE.code.toLong(), DeviceType.CORE.code.toLong(), DeviceType.CORE.code.toLong(), false)),Pair(DeviceType.BLE_FW, FirmwareVersion(DeviceType.BLE_FW.code.toLong(), DeviceType.BLE_FW.code.toLong(), DeviceType.BLE_FW.code.toLong(), DeviceType.BLE_FW.code.toLong(), false)) ,Pair(DeviceType.BLE_FWSD, FirmwareVersion(DeviceType.BLE_FWSD.code.toLong(), DeviceType.BLE_FWSD.code.toLong(), DeviceType.BLE_FWSD.code.toLong(), DeviceType.BLE_FWSD.code.toLong(), false)),Pair(DeviceType.WIFI, FirmwareVersion(DeviceType.WIFI.code.toLong(), DeviceType.WIFI.code.toLong(), DeviceType.WIFI.code.toLong(), DeviceType.WIFI.code.toLong(), false))),
    val mainHandler: Handler = Handler(Looper.getMainLooper()),
    val uptimeMillis: () -> Long = { SystemClock.uptimeMillis() },
    val scanIntervalMillis: Long = DEFAULT_SCAN_INTERVAL_MILLIS,
    val maxDevices: Int = 3,
    val deviceFactory: ((Int) -> Device2)? = null,
    val scanDurationMillis: Long = DEFAULT_SCAN_DURATION_MILLIS,
    val positionThreshold: Int = 850,
    val activityTimeoutMillis: Long = DEFAULT_ACTIVITY_TIMEOUT_MILLIS,
    private val stepSize: Int = 10,
    private var level: Int = 600): LogicLink2 {

    companion object {
        /**
         * One scan tick per second, a 30-second scan limit and a five-minute step between activity
         * levels.
         */
        private val DEFAULT_SCAN_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
        private val DEFAULT_SCAN_DURATION_MILLIS = TimeUnit.SECONDS.toMillis(30)
        private val DEFAULT_ACTIVITY_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }

    // Shared with Scanner. Its posted callbacks check this flag, so clearing it ends the tick
    // chain and turns a pending timeout into a no-op.
    var isScanning = false

    // Assigned only by startScan and read by Scanner for each emitted device and each session
    // event.
    var scanObserver: ((Device2) -> Unit)? = null
        private set

    var statusObserver: ((SessionEvent) -> Unit)? = null
        private set

    override var device: Device2? = null
        private set

    // Connection state and this check stay consistent only because connect and disconnect change
    // the device and the state together.
    override fun isConnected(): Boolean = device != null

    // The scan starts straight away. Scan results and session events reach
    // only these two observers.
    override fun startScan(scanObserver: (Device2) -> Unit, statusObserver: (SessionEvent) -> Unit) {
        this.scanObserver = scanObserver
        this.statusObserver = statusObserver
        Scanner.startScan(this)
    }

    override fun connect(device: Device2) {
        // The device is not checked against earlier scan results, so any Device2 can be connected.
        if (isConnected()) throw UnexpectedStatusException(ResultCode.ALREADY_CONNECTED, "Already connected")
        // Listeners hear CONNECTING and then CONNECTED back to back, before connect returns.
        setState(ConnectionState.CONNECTING)
        assignDevice(device)
        setState(ConnectionState.CONNECTED)
    }

    override fun stopScan() {
        Scanner.stopScan(this)
    }

    override fun disconnect() {
        if (!isConnected()) throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        // The device is cleared before DISCONNECTED is reported, so listeners already see
        // isConnected() as false. Level and userStatus are kept, and any running scan keeps going.
        assignDevice(null)
        setState(ConnectionState.DISCONNECTED)
    }

    // Observers are matched by lambda identity: removing one needs the very instance that was
    // added, and adding the same instance again does nothing. Notification order follows the
    // HashSet, not the order of adding.
    private val stateObservers = HashSet<((ConnectionState) -> Unit)>()

    override var state = ConnectionState.DISCONNECTED
        private set

    override fun addStateListener(observer: ((ConnectionState) -> Unit)) {
        stateObservers.add(observer)
    }

    override fun removeStateListener(observer: ((ConnectionState) -> Unit)) {
        stateObservers.remove(observer)
    }

    private fun assignDevice(device: Device2?) {
        this.device = device
    }

    // Public, and it notifies even when the value is unchanged.
    fun setState(value: ConnectionState) {
        this.state = value
        stateObservers.forEach { it.invoke(value) }
    }

    // Public because StatusUpdater reads it to send each new height.
    val levelObservers = HashSet<((Int) -> Unit)>()

    override fun addHeightListener(observer: ((Int) -> Unit)) {
        levelObservers.add(observer)
    }

    override fun removeHeightListener(observer: ((Int) -> Unit)) {
        levelObservers.remove(observer)
    }

    override fun getHeight(): Int {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        return level
    }

    // Moves at most stepSize toward the target per call. From 600 with step 10, a target of 633
    // gives 610, 605 gives 605, and 600 stays 600 but still notifies height listeners.
    override fun driveToPos(position: Int) {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        val distance = min((position -  level).absoluteValue, stepSize)
        setLevel(level + (if(position < level) - distance else distance))
    }

    // No upper or lower bound is applied, so repeated calls move the level without limit.
    override fun driveUp() {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        setLevel(level + stepSize)
    }

    override fun driveDown() {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        setLevel(level - stepSize)
    }

    // Skips the connection check. StatusUpdater may switch the desk position and restart the
    // activity timer before height listeners run.
    fun setLevel(value: Int) {
        this.level = value
        StatusUpdater.updateLevel(this, level)
    }

    // Every assignment notifies status listeners, even an equal value. StatusUpdater therefore
    // assigns only when something differs.
    var userStatus: UserStatus = UserStatus.newSession()
        set(value) {
            field = value
            StatusUpdater.notifyUserStatus(this, value)
        }

    val userStatusObservers = HashSet<((UserStatus) -> Unit)>()

    override fun getStatus(): UserStatus {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        return userStatus
    }

    override fun addStatusListener(observer: ((UserStatus) -> Unit)) {
        userStatusObservers.add(observer)
    }

    override fun removeStatusListener(observer: ((UserStatus) -> Unit)) {
        userStatusObservers.remove(observer)
    }

    fun isLoggedIn(): Boolean {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        // The user counts as logged in when isEmptyOrZero is false for the current user id.
        return !(getStatus().userId.isEmptyOrZero())
    }

    private val flags = HashMap<Any, Boolean>()

    override fun login(userId: ByteArray, force: Boolean) {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        // With force, an existing user is replaced without error. Logging in with the id already
        // set causes no notification.
        if (isLoggedIn() && !force) throw UnexpectedStatusException(status = ResultCode.ANOTHER_USER_LOGGED_IN, message = "Another user is logged in")
        StatusUpdater.updateUserId(this, userId)
    }

    override fun logout() {
        if (!isConnected())  throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        // Replaces the id with User.newZeroKey(), keeping position and activity.
        StatusUpdater.updateUserId(this, User.newZeroKey())
    }

    override fun getVersion(deviceType: DeviceType): FirmwareVersion {
        if (!isConnected()) throw UnexpectedStatusException(ResultCode.NOT_CONNECTED, "Not connected")
        // A device type missing from firmwareVersions throws ERROR, even while connected.
        return firmwareVersions[deviceType] ?: throw UnexpectedStatusException(ResultCode.ERROR, "Firmware version not available")
    }

    private var lastResult = ResultCode.SUCCESS

    private val resultObservers = HashSet<(ResultCode) -> Unit>()
}
