/*
 * Adapts the LogicLink library object to the LogicLink2 interface, covering scanning, connecting,
 * user login, desk driving, and height and firmware queries. Each library command returns a
 * Status, and verifyStatus turns that into an UnexpectedStatusException unless its code is
 * allowed, while query methods catch StatusException and return placeholder values instead.
 * Connection state and the connection, user, height and scan observer sets are held here, and
 * setConnectionState fans each change out to connection observers. connect registers the status,
 * height and user callbacks after a successful Connect, and disconnect clears the flags that let
 * those callbacks forward events.
 */
package at.eldavan.logiclink.impl

import android.content.Context
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.SessionEvent
import at.eldavan.logiclink.device2.DeviceType
import at.eldavan.logiclink.device2.FirmwareVersion
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.status.ResultCode
import at.eldavan.logiclinklib.LogicLink
import at.eldavan.logiclinklib.StatusException
import at.eldavan.logiclinklib.types.Device
import at.eldavan.logiclinklib.types.DirectBuffer
import at.eldavan.logiclinklib.types.Event
import at.eldavan.logiclinklib.types.Height
import at.eldavan.logiclinklib.types.ParameterSource
import at.eldavan.logiclinklib.types.Status
import at.eldavan.logiclinklib.types.UID
import at.eldavan.logiclinklib.types.UserProfile
import at.eldavan.logiclinklib.types.UserProfileData
import at.eldavan.logiclinklib.types.UserState
import at.eldavan.logiclinklib.types.Version

class LogicLinkController(context: Context) : LogicLink2 {
    private val logicLink = LogicLink.create(context)
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Observer sets are read-only Sets that are replaced on each += or -=, so a loop over them
     * works on the set as it was when the loop began. Adding the same lambda instance twice keeps
     * one entry, and removal needs that same instance.
     */
    private var connectionObservers: Set<(ConnectionState) -> Unit> = emptySet()
    private var statusCallbackRegistered: Boolean = false
    private var userObservers: Set<(UserStatus) -> Unit> = emptySet()
    private var userCallbackRegistered = false
    private var heightObservers: Set<(Int) -> Unit> = emptySet()
    private var heightCallbackRegistered = false

    private var connectedDevice: Device2? = null

    private var scanObservers: Set<(ResultCode) -> Unit> = emptySet()
    private var scanning: Boolean = false

    private fun registerStatusCallback() {
        if (statusCallbackRegistered) {
            return
        }

        // Null statuses are ignored. A code of NO_RESPONSE, NOT_CONNECTED or COMMUNICATION_LOST
        // marks the connection lost whatever the registration flag says.
        logicLink.setStatusCallbackListener { status ->
            status?.let {
                val resultCode = ResultCode.fromCode(it.value)
                if (resultCode == ResultCode.NO_RESPONSE
                        || resultCode == ResultCode.NOT_CONNECTED
                        || resultCode == ResultCode.COMMUNICATION_LOST) {
                    setConnectionState(ConnectionState.CONNECTION_LOST)
                }

                // resetStatusCallback only switches off this forwarding to scan observers, and the
                // connection-loss check above keeps running.
                if (!statusCallbackRegistered) {
                    return@setStatusCallbackListener
                }

                for (observer in scanObservers) {
                    observer(resultCode)
                }
            }
        }

        statusCallbackRegistered = true
    }

    /**
     * This only clears the flag and makes no library call, so unlike the height and user
     * counterparts it never throws.
     */
    private fun resetStatusCallback() {
        statusCallbackRegistered = false
    }

    private fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    override fun startScan(scanObserver: (Device2) -> Unit,
                           statusObserver: (SessionEvent) -> Unit) {
        // Both scan listeners are installed before Scan is called, so they are in place when the
        // scan starts reporting.
        logicLink.setScanCallbackLListener(ScanCallbackAdapter(scanObserver))

        logicLink.setScanStatusCallbackListener { code ->
            val event = SessionEvent.fromCode(code.toInt())
            event?.let {
                setScanning(event == SessionEvent.START)
                statusObserver(event)
            }
        }

        val scanResult = try {
            logicLink.Scan()
        } catch (e: NullPointerException) {
            Status.BLE_NULL
        }

        verifyStatus(scanResult)
        // verifyStatus throws on a failed scan, so scanning is set only when the scan started.
        setScanning(true)
    }

    override fun stopScan() {
        val scanResult = try {
            logicLink.StopScan()
        } catch (e: NullPointerException) {
            Status.BLE_NULL
        }
        // Scanning is cleared before the status check, so it is false even when StopScan fails and
        // verifyStatus throws.
        setScanning(false)
        verifyStatus(scanResult)
    }

    private fun setConnectedDevice(connectedDevice: Device2?) {
        this.connectedDevice = connectedDevice
    }

    override val device: Device2?
        get() = connectedDevice

    // Probes the connection by reading the current height
    override fun isConnected(): Boolean {
        return try {
            logicLink.GetHeight()
            true
        } catch (e: StatusException) {
            // Only a CONNECTED state is downgraded to CONNECTION_LOST. DISCONNECTED or CONNECTING
            // stay as they are, and observers are not notified in that case.
            if (connectionState == ConnectionState.CONNECTED){
                setConnectionState(ConnectionState.CONNECTION_LOST)
            }
            false
        }
    }

    override fun connect(device: Device2) {
        setConnectionState(ConnectionState.CONNECTING)

        val connectResult: Status = logicLink.Connect(device.address)
        // On any code other than SUCCESS or ALREADY_CONNECTED, the callback resets the state to
        // DISCONNECTED and the exception leaves connect before the device is stored or any
        // callback is registered.
        checkStatusOrThrow(connectResult, arrayOf(ResultCode.SUCCESS, ResultCode.ALREADY_CONNECTED)) {
            setConnectionState(ConnectionState.DISCONNECTED)
        }
        setConnectedDevice(device)

        // Registration failures are swallowed inside registerCallbacks, so a connection still
        // succeeds if height or user events could not be enabled.
        registerCallbacks()

        // A DISCONNECTED state set meanwhile, for example by a connection observer calling
        // disconnect, is kept. Any other state, including CONNECTION_LOST from the status
        // listener, becomes CONNECTED.
        if (connectionState != ConnectionState.DISCONNECTED) {
            setConnectionState(ConnectionState.CONNECTED)
        }

    }

    override fun disconnect() {
        // Local state and device are cleared and callbacks are muted before Disconnect is sent, so
        // they already read disconnected even if Disconnect fails and verifyStatus throws.
        setConnectionState(ConnectionState.DISCONNECTED)
        setConnectedDevice(null)

        unregisterCallbacks()

        val disconnectResult = logicLink.Disconnect()
        verifyStatus(disconnectResult)
    }

    /**
     * Each callback is tried on its own, so one failed RegisterEvent does not stop the others from
     * being registered.
     */
    private fun registerCallbacks() {
        try {
            registerStatusCallback()
        } catch (e: UnexpectedStatusException) {
            // could not register status callback
        }

        try {
            registerHeightCallback()
        } catch (e: UnexpectedStatusException) {
            // could not register height callback
        }

        try {
            registerUserCallback()
        } catch (e: UnexpectedStatusException) {
            // could not register user callback
        }
    }

    private fun unregisterCallbacks() {
        try {
            resetStatusCallback()
        } catch (e: UnexpectedStatusException) {
            // could not unregister status callback
        }

        try {
            unregisterHeightCallback()
        } catch (e: UnexpectedStatusException) {
            // could not unregister height callback
        }

        try {
            unregisterUserCallback()
        } catch (e: UnexpectedStatusException) {
            // could not unregister user callback
        }
    }

    override val state: ConnectionState
        get() = connectionState

    /**
     * This notifies every connection observer on each call, even when the value equals the current
     * state.
     */
    fun setConnectionState(value: ConnectionState) {
        connectionState = value
        for (observer in connectionObservers) {
            observer(value)
        }
    }

    override fun addStateListener(observer: (ConnectionState) -> Unit) {
        connectionObservers += observer
    }

    override fun removeStateListener(observer: (ConnectionState) -> Unit) {
        connectionObservers -= observer
    }

    override fun login(userId: ByteArray, forceLogin: Boolean) {
        val uid = UID(DirectBuffer(userId, true))

        // A profile that cannot be loaded falls back to an empty default profile. The caller's uid
        // is then written into whichever profile is used, so the login names the requested user.
        val userData: UserProfileData = try {
            logicLink.UserLoadProfile(uid)
        } catch (e: StatusException) {
            UserProfileData(UserProfile(), ParameterSource.DEFAULT)
        }

        userData.profile.uid = uid

        val loginResult = logicLink.UserLoginWithProfile(userData.profile, forceLogin)
        verifyStatus(loginResult)
    }

    override fun logout() {
        val result = logicLink.UserLogout(true)
        verifyStatus(result)
    }

    /**
     * When already registered, the USER event is first switched off and any failure of that is
     * ignored. The flag is set only after RegisterEvent succeeds, so if it fails the new listener
     * drops every event.
     */
    private fun registerUserCallback() {
        if (userCallbackRegistered) {
            try {
                unregisterUserCallback()
            } catch (e: UnexpectedStatusException) {
                // could not unregister callback
            }
        }

        logicLink.setUserCallbackListener { userInfo ->
            if (!userCallbackRegistered) {
                return@setUserCallbackListener
            }
            val userStatus = UserStatus.mapUserState(userInfo)
            for (observer in userObservers) {
                observer(userStatus)
            }
        }

        val registerEventResult = logicLink.RegisterEvent(Event.USER, true)
        verifyStatus(registerEventResult)
        userCallbackRegistered = true
    }

    /**
     * Does nothing when not registered. If RegisterEvent fails, verifyStatus throws and the flag
     * stays true.
     */
    private fun unregisterUserCallback() {
        if (!userCallbackRegistered) {
            return
        }

        val result = logicLink.RegisterEvent(Event.USER, false)
        verifyStatus(result)
        userCallbackRegistered = false
    }

    /**
     * Maps an empty UserState when the height probe fails or the state query throws. The
     * isConnected probe may also move a CONNECTED state to CONNECTION_LOST.
     */
    override fun getStatus(): UserStatus {
        return if (isConnected()) {
            try {
                val state = logicLink.UserGetStateOfCurrentlyLogged()
                UserStatus.mapUserState(state)
            } catch (e: StatusException) {
                UserStatus.mapUserState(UserState())
            }
        } else {
            return UserStatus.mapUserState(UserState())
        }
    }

    /**
     * The user callback is registered on first use. If that registration throws, the exception
     * propagates and the observer is not added.
     */
    override fun addStatusListener(observer: (UserStatus) -> Unit) {
        if (!userCallbackRegistered) {
            registerUserCallback()
        }
        userObservers += observer
    }

    override fun removeStatusListener(observer: (UserStatus) -> Unit) {
        userObservers -= observer
    }


    /**
     * Follows the same steps and flag rules as registerUserCallback, applied to HEIGHT events.
     */
    private fun registerHeightCallback() {
        if (heightCallbackRegistered) {
            try {
                unregisterHeightCallback()
            } catch (e: UnexpectedStatusException) {
                // could not unregister height callback
            }
        }

        logicLink.setHeightCallbackListener { height ->
            if (!heightCallbackRegistered) {
                return@setHeightCallbackListener
            }
            for (observer in heightObservers) {
                observer(height)
            }
        }

        val result = logicLink.RegisterEvent(Event.HEIGHT, true)
        verifyStatus(result)

        heightCallbackRegistered = true
    }

    private fun unregisterHeightCallback() {
        if (!heightCallbackRegistered) {
            return
        }

        val result = logicLink.RegisterEvent(Event.HEIGHT, false)
        verifyStatus(result)

        heightCallbackRegistered = false
    }

    /**
     * Each drive command throws UnexpectedStatusException unless the library returns SUCCESS.
     */
    override fun driveUp() {
        val status = logicLink.DriveUp()
        verifyStatus(status)
    }

    override fun driveDown() {
        val status = logicLink.DriveDown()
        verifyStatus(status)
    }

    override fun driveToPos(position: Int) {
        val status = logicLink.DriveToPos(position)
        verifyStatus(status)
    }

    override fun getHeight(): Int {
        val height: Height = try {
            logicLink.GetHeight()
        } catch (e: StatusException) {
            // A failed read yields a Height with both fields set to -1, so callers get -1 instead
            // of an exception.
            Height(-1, -1)
        }

        return height.height
    }

    /**
     * The height callback is registered lazily. A failed registration throws before the observer
     * is added.
     */
    override fun addHeightListener(observer: (Int) -> Unit) {
        if (!heightCallbackRegistered) {
            registerHeightCallback()
        }
        heightObservers += observer
    }

    override fun removeHeightListener(observer: (Int) -> Unit) {
        heightObservers -= observer
    }

    override fun getVersion(deviceType: DeviceType): FirmwareVersion {
        // The enum's integer code, for example 3 for WIFI, selects the library Device.
        val device = Device.get(deviceType.code)

        val version = try {
            logicLink.GetFwVersion(device)
        } catch (e: StatusException) {
            // On a failed read every field is -1, so versionString comes out as "-1.-1.-1.-1".
            // Otherwise the library's major, minor, patch and internal numbers fill major, minor,
            // patch and build in that order.
            Version(-1, -1, -1, -1, false)
        }

        return FirmwareVersion(
                version.majorNumber,
                version.minorNumber,
                version.patchLevel,
                version.internalVersion,
                version.localChanges)
    }

    /**
     * Returns on an allowed code; otherwise it runs the callback and throws.
     */
    private fun verifyStatus(status: Status, allowed: Array<ResultCode> = arrayOf(ResultCode.SUCCESS), callback: (() -> Unit)? = null) {
        checkStatusOrThrow(status, allowed, callback)
    }

    /**
     * The error description is fetched before the callback runs, and the callback runs before the
     * throw, so any state it resets is already visible to whoever catches the exception.
     */
    private fun checkStatusOrThrow(status: Status, allowed: Array<ResultCode>, callback: (() -> Unit)?) {
        val resultCode = ResultCode.fromCode(status.value)
        if (allowed.contains(resultCode)) {
            return
        }

        val description = logicLink.GetErrorDescription(status)

        callback?.invoke()

        throw UnexpectedStatusException(resultCode, description)
    }
}
