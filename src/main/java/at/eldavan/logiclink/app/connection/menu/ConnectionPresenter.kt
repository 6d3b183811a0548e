/*
 * Builds a connection menu as arrays of MenuSection pushed into the sections relay, and switches
 * it between a scan action, a spacer with a status footer, scan results and a disconnect action.
 * observeConnectionState must be called for the menu to follow connection events. The scan action
 * starts beginScan, whose results lead to connect, then authenticate and, if needed, register,
 * ending in saveDevice storing the address in the PacketChannel. Device work is subscribed on
 * executionScheduler and menu updates happen after observeOn(observationScheduler). Every
 * subscription is added to one CompositeDisposable that dispose clears.
 */
package at.eldavan.logiclink.app.connection.menu

import android.content.Context
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.connection.PacketChannel
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.toHexString
import at.eldavan.logiclink.device2.DeviceType
import at.eldavan.logiclink.device2.FirmwareVersion
import at.eldavan.logiclink.rx.connectDevice
import at.eldavan.logiclink.rx.disconnectDevice
import at.eldavan.logiclink.rx.observeDevices
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeStatus
import at.eldavan.logiclink.rx.registerUser
import at.eldavan.logiclink.rx.logoutUser
import at.eldavan.logiclink.rx.rxFirmwareVersion
import at.eldavan.logiclink.user.User
import at.eldavan.logiclink.util.newZeroKey
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The constructor defaults can be overridden per instance; scanTimeout defaults to scanTimeoutMs,
 * which is 15 s, or 15 000 ms.
 */
internal class ConnectionPresenter(
        private val context: Context,
        private val logicLink: LogicLink2,
        private val settings: PacketChannel,
        private val connectivityStatus: Observable<ConnectionState> = logicLink.observeEvents(),
        private val executionScheduler: Scheduler = Schedulers.io(),
        private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
        private val scanTimeout: Long = scanTimeoutMs) {

    companion object {
        private val scanTimeoutMs = TimeUnit.SECONDS.toMillis(15)
    }

    /**
     * Cached firmware versions shown in the disconnect footer; null prints the not-available text,
     * and both are reset on a failed fetch or after a disconnect.
     */
    private var coreFirmware: FirmwareVersion? = null
    private var bleFirmware: FirmwareVersion? = null

    /**
     * Shown while disconnected; its footer is also copied into the spacer's footer while a scan
     * runs.
     */
    private val scanSection = MenuSection(
            items = arrayOf(ActionItem(context.getString(R.string.connection_scan)) { beginScan() }),
            footer = context.getString(R.string.connection_scan_description))

    /**
     * Placeholder shown during scanning, connecting and disconnecting; its footer is rewritten
     * before each use.
     */
    private val spacerSection = MenuSection(items = arrayOf(EmptyItem()))

    /**
     * Collects DeviceItems during a scan and is emptied when a new scan subscribes.
     */
    private val resultsSection = MenuSection(title = context.getString(R.string.connection_scan_results_title))

    /**
     * Current menu; starts empty and replays the latest array to each new subscriber.
     */
    val sections: BehaviorRelay<Array<MenuSection>> = BehaviorRelay.createDefault(emptyArray())

    private val disposables = CompositeDisposable()

    // Replacing the running scan disposes the previous one.
    private var scanDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    // Replacing the running connection attempt disposes the previous one.
    private var connectDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    private val deviceEvents = PublishSubject.create<Device2>()

    /**
     * Maps each connection event to a menu: CONNECTED shows the disconnect section and starts the
     * firmware fetch, DISCONNECTED or CONNECTION_LOST shows the scan section, and CONNECTING shows
     * the spacer with no footer; other states leave the menu unchanged.
     */
    fun observeConnectionState() {
        disposables.add(connectivityStatus.observeOn(observationScheduler).subscribe { when (it) {
            // The disconnect section first shows whatever firmware is cached and is rebuilt by
            // observeFirmwareVersions once both fetches end.
            ConnectionState.CONNECTED -> sections.accept(arrayOf(buildDisconnectSection())).also { observeFirmwareVersions() }
            ConnectionState.DISCONNECTED, ConnectionState.CONNECTION_LOST -> sections.accept(arrayOf(scanSection))
            ConnectionState.CONNECTING -> { spacerSection.footer = null; sections.accept(arrayOf(spacerSection)) }
            else -> { }
        }
        })
    }

    fun dispose() {
        // clear disposes all subscriptions but keeps the composite usable, so
        // observeConnectionState can be called again later.
        disposables.clear()
    }

    /**
     * Drops the running attempt through the connectDisposable setter, and asks the link to
     * disconnect only while it still reports CONNECTING, with errors ignored.
     */
    fun cancelConnect() {
        connectDisposable = null
        if (logicLink.state == ConnectionState.CONNECTING)
            disposables.add(logicLink.disconnectDevice()
                    .subscribeOn(executionScheduler)
                    .observeOn(observationScheduler)
                    .onErrorComplete()
                    .subscribe())
    }

    /**
     * Formats the disconnect footer from a device address and both firmware versions, using the
     * not-available text for any part that is missing.
     */
    private fun buildStatusText(): String {
        val na = context.getString(R.string.connection_not_available)
        // The live device wins over the saved one; if both are null, address is null and the
        // footer shows the not-available text in its place.
        val address = (logicLink.device?.address ?: settings.activeDevice)?.toHexString()
        val addrString = if (address != null)
            String.format(context.getString(R.string.connection_scan_results_device_name), address)
            else na

        return String.format(
                context.getString(R.string.connection_disconnect_description),
                addrString,
                coreFirmware?.versionString ?: na,
                bleFirmware?.versionString ?: na)
    }

    /**
     * Built fresh on each call, so the footer reflects the current address and firmware.
     */
    private fun buildDisconnectSection() = MenuSection(
            items = arrayOf(ActionItem(context.getString(R.string.connection_disconnect)) { disconnect() }),
            footer = buildStatusText())

    /**
     * On subscribe, the spacer shows the scan description and old results are cleared. The scan
     * ends when a CONNECTED event arrives or when scanTimeout ms pass without a new device. Both
     * error and completion restore the menu through updateSections.
     */
    private fun beginScan() {
        val disposable = logicLink.observeDevices()
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .doOnSubscribe { spacerSection.footer = scanSection.footer; resultsSection.items = emptyArray(); sections.accept(arrayOf(spacerSection)) }
                .takeUntil(logicLink.observeEvents().filter(ConnectedFilter))
                .timeout(scanTimeout, TimeUnit.MILLISECONDS, observationScheduler)
                .subscribe({ addScanResult(it) }, { updateSections() }, { updateSections() })
        // Kept in disposables for dispose and in scanDisposable so connect can stop it; a second
        // scan disposes the first through the setter.
        disposables.add(disposable)
        scanDisposable = disposable
    }

    private fun addScanResult(device: Device2) {
        // Each found device becomes a DeviceItem titled with its hex address whose action connects
        // to it; a device reported twice is appended twice.
        resultsSection.items += DeviceItem(device, context.getString(R.string.connection_scan_results_device_name, device.address.toHexString())) { connect(device) }
        sections.accept(arrayOf(spacerSection, resultsSection))
    }

    /**
     * Shown when a scan ends: the scan button, plus the results if there are any.
     */
    private fun updateSections() {
        val visible = arrayOf(scanSection)
        sections.accept(if (resultsSection.items.isNotEmpty()) visible + resultsSection else visible)
        // A single scan result is connected right away.
        if (resultsSection.items.size == 1)
            (resultsSection.items.last() as? DeviceItem)?.let { connect(it.device) }
    }

    private fun connect(device: Device2) {
        // Stopping the scan here keeps its completion handler, updateSections, from running again
        // after a tapped result.
        scanDisposable = null
        // Success moves on to authenticate, and failure brings back the scan section.
        val disposable = logicLink.connectDevice(device)
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .doOnSubscribe { spacerSection.footer = null; sections.accept(arrayOf(spacerSection)) }
                .subscribe(
                        { authenticate(device) },
                        { sections.accept(arrayOf(scanSection)) })
        disposables.add(disposable)
        connectDisposable = disposable
    }

    private fun disconnect() {
        // Logout is sent first but not chained, so it runs alongside the disconnect with its
        // errors dropped.
        sendDisconnectCommand()
        settings.activeDevice = null
        // onErrorComplete turns a failed disconnect into completion, so the firmware reset below
        // still runs.
        disposables.add(logicLink.disconnectDevice()
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .onErrorComplete()
                .doOnSubscribe { spacerSection.footer = buildDisconnectSection().footer; sections.accept(arrayOf(spacerSection)) }
                .subscribe { coreFirmware = null; bleFirmware = null; settings.activeDevice = null })
    }

    private fun sendDisconnectCommand() {
        disposables.add(logicLink.logoutUser()
                .subscribeOn(executionScheduler)
                .onErrorComplete()
                .subscribe())
    }


    /**
     * Fetches core firmware, then BLE firmware; each failure becomes completion so the second
     * fetch still runs, and the menu is rebuilt only if the link is still CONNECTED when both end.
     */
    private fun observeFirmwareVersions() {
        disposables.add(fetchCoreFirmware().onErrorComplete().andThen(fetchBleFirmware().onErrorComplete()).subscribeOn(executionScheduler).observeOn(observationScheduler).subscribe {
            if (logicLink.state == ConnectionState.CONNECTED)
                sections.accept(arrayOf(buildDisconnectSection()))
        })
    }

    /**
     * Stores the version on success and clears it on error; it is returned as a Completable
     * because only the side effect is used.
     */
    private fun fetchCoreFirmware() =
            logicLink.rxFirmwareVersion(DeviceType.CORE)
                    .subscribeOn(executionScheduler)
                    .doOnSuccess { coreFirmware = it }
                    .doOnError { coreFirmware = null }
                    .toCompletable()

    private fun fetchBleFirmware() =
            logicLink.rxFirmwareVersion(DeviceType.BLE_FW)
                    .subscribeOn(executionScheduler)
                    .doOnSuccess { bleFirmware = it }
                    .doOnError { bleFirmware = null }
                    .toCompletable()

    // Registers the stored key with the unit unless it is already registered there.
    private fun authenticate(device: Device2) {
        // Takes one status update and compares its userId with the stored key by contents: a match
        // saves the device, an id equal to User.newZeroKey() registers with newUser = false, and
        // any other id registers with newUser = true; a status error disconnects.
        val key = settings.userId
        disposables.add(logicLink.observeStatus()
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .take(1)
                .subscribe({
                    when {
                        it.userId contentEquals key -> saveDevice(device)
                        it.userId contentEquals User.newZeroKey() -> register(device, key, newUser = false)
                        else -> register(device, key, newUser = true)
                    }
                },
                        { disconnect() }))
    }

    /**
     * Success saves the device; failure disconnects, which also clears the saved device.
     */
    private fun register(device: Device2, key: ByteArray, newUser: Boolean) {
        disposables.add(logicLink.registerUser(key, newUser)
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .subscribe({ saveDevice(device) },
                        { disconnect() }))
    }

    private fun saveDevice(device: Device2) {
        // buildStatusText falls back to this saved address when no device is live.
        settings.activeDevice = device.address
    }

    /**
     * Ends the scan in beginScan once the link reports CONNECTED.
     */
    private object ConnectedFilter : Predicate<ConnectionState> {
        override fun test(it: ConnectionState) = it == ConnectionState.CONNECTED
    }
}
