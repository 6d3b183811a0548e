/*
 * Keeps a device link alive by listening to connection events and queueing delayed or immediate
 * WorkManager jobs tagged "ConnectionKeepAlive". State changes drive the scheduling: a lost
 * connection queues a job at once, a disconnect queues one after reconnectDelayMs, and a connect
 * cancels pending jobs. reconnectLastDevice builds the reconnect chain from the address in
 * settings: scan, connect, read the status, then log in or disconnect depending on the user id.
 * isEnabled gates all event handling, so enable must be called before events have any effect.
 */
package at.eldavan.logiclink.app.connection.keepalive

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.app.settings.SettingsProvider
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.toHexString
import at.eldavan.logiclink.rx.connectDevice
import at.eldavan.logiclink.rx.disconnectDevice
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeDevices
import at.eldavan.logiclink.rx.observeStatus
import at.eldavan.logiclink.rx.registerUser
import at.eldavan.logiclink.rx.logoutUser
import at.eldavan.logiclink.status.ResultCode
import at.eldavan.logiclink.user.User
import at.eldavan.logiclink.util.newZeroKey
import timber.log.Timber

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Arrays
import java.util.concurrent.TimeUnit

/**
 * Every timeout below runs on the scheduler passed in, which defaults to executionScheduler, and
 * events are delivered on observationScheduler.
 */
class ConnectionKeepAlive(
        private val settings: SettingsProvider,
        private val logicLink: LogicLink2,
        private val scanTimeoutMs: Long = DEFAULT_SCAN_TIMEOUT_MS,
        private val operationTimeoutMs: Long = DEFAULT_OPERATION_TIMEOUT_MS,
        private val reconnectDelayMs: Long = DEFAULT_RECONNECT_DELAY_MS,
        private val executionScheduler: Scheduler = Schedulers.io(),
        private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
        private val workManager: WorkManager = WorkManager.getInstance()
) {
    companion object {
        /**
         * 30 s gives 30000 ms, 15 s gives 15000 ms and 60 s gives 60000 ms.
         */
        private val DEFAULT_SCAN_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30)
        private val DEFAULT_OPERATION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15)
        private val DEFAULT_RECONNECT_DELAY_MS = TimeUnit.SECONDS.toMillis(60)
    }

    var isEnabled = false
        private set

    /**
     * Holds the event subscription; clear() disposes it but keeps the container usable, so a later
     * enable can add a new one.
     */
    private val disposables = CompositeDisposable()

    fun enable() {
        if (isEnabled) return
        isEnabled = true
        Timber.d("enabled")
        // At enable time, an offline link with a stored device and user id gets an immediate
        // reconnect instead of waiting for the next event.
        if (!logicLink.isConnected() && settings.activeDevice != null && settings.getUserIdAsString() != null) {
            onConnectionLost()
        }
        disposables.add(logicLink.observeEvents()
                .observeOn(observationScheduler)
                .subscribe { state ->
                    if (!isEnabled) return@subscribe
                    // Other states are ignored; the checks compare enum values, so only these
                    // three cause work.
                    if (state == ConnectionState.CONNECTION_LOST) {
                        onConnectionLost()
                    } else if (state == ConnectionState.CONNECTED) {
                        cancelReconnect()
                    } else if (state == ConnectionState.DISCONNECTED) {
                        onDisconnected()
                    }
                })
    }

    fun disable() {
        if (!isEnabled) return
        isEnabled = false
        // Pending jobs are cancelled before the subscription is dropped, so no queued reconnect
        // outlives disable.
        cancelReconnect()
        disposables.clear()
        Timber.d("disabled")
    }

    fun reconnectLastDevice(scheduler: Scheduler): Completable {
        val address = settings.activeDevice;
        // Without a stored address the chain fails with NOT_CONNECTED and no scan starts.
        return if (address == null) {
            Completable.error(UnexpectedStatusException(ResultCode.NOT_CONNECTED))
        } else {
            val device = Device2(address)
            // The user check is subscribed only after scanning and connecting complete; errors
            // from either stage are logged and passed to the caller.
            scanAndConnect(device, scheduler)
                    .doOnSubscribe { Timber.d("reconnectLastDevice: ${address.toHexString()}") }
                    .andThen(checkUserAndLogin(device))
                    .doOnError { Timber.e(it, "connect failed") }
        }
    }

    fun cancelReconnect() {
        workManager.cancelAllWorkByTag("ConnectionKeepAlive")
        Timber.d("stopReconnect")
    }

    fun onDisconnected() {
        scheduleReconnect(reconnectDelayMs)
    }

    val isConnected: Boolean
        get() {
            return logicLink.isConnected();
        }

    fun onConnectionLost() {
        scheduleReconnect(0)
    }

    private fun scheduleReconnect(delayMs: Long) {
        // Cancelling first leaves at most one tagged request queued by this class. For example,
        // DISCONNECTED (60000 ms) followed by CONNECTION_LOST leaves only the 0 ms job.
        cancelReconnect()
        Timber.d("scheduleReconnect in $delayMs ms")
        val workRequest = OneTimeWorkRequestBuilder<DeviceConnector>()
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .addTag("ConnectionKeepAlive")
                .build()
        workManager.enqueue(workRequest)
    }

    private fun scan(device: Device2, scheduler: Scheduler): Completable {
        // The timeout sits before the filter, so it restarts on every emitted device, matching or
        // not. If the stream ends without a match, singleOrError signals an error.
        return logicLink.observeDevices()
                .timeout(scanTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
                .filter { it == device }
                .take(1)
                .singleOrError()
                .toCompletable()
                .doOnSubscribe { Timber.d("scan for ${device.address.toHexString()}") }
                .doOnComplete { Timber.d("found ${device.address.toHexString()}") }
                .doOnError { Timber.e(it, "scan failed") }
    }

    private fun scanAndConnect(device: Device2, scheduler: Scheduler): Completable {
        // The connection state is read when the chain is built, not when it is subscribed.
        if (!isConnected) {
            return scan(device, scheduler)
                    .doOnSubscribe { Timber.d("scanAndConnect ${device.address.toHexString()}") }
                    .andThen(logicLink.connectDevice(device)
                            .timeout(operationTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
                            .doOnSubscribe { Timber.d("connect ${device.address.toHexString()}") }
                            .doOnComplete { Timber.d("connected") }
                            .doOnError { Timber.e(it, "connect failed") })
        }
        // An already connected link skips both the scan and the connect.
        return Completable.complete()
    }

    /**
     * The first status is compared with settings.userId using Arrays.equals, because ByteArray
     * equality with == compares references, not contents.
     */
    private fun checkUserAndLogin(device: Device2, scheduler: Scheduler = executionScheduler) = logicLink.observeStatus()
            .take(1)
            .timeout(operationTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
            .singleOrError()
            .doOnSubscribe { Timber.d("checkUserState") }
            .flatMapCompletable { status ->
                val userId = settings.userId
                // A matching id marks the device active. An id equal to User.newZeroKey() triggers
                // a login, and any other id triggers a disconnect.
                if (Arrays.equals(status.userId, userId)) {
                    Timber.d("user already logged in")
                    onDeviceConnected(device)
                    Completable.complete()
                } else if (Arrays.equals(status.userId, User.newZeroKey())) {
                    Timber.d("no user logged in")
                    login(device, userId, scheduler)
                } else {
                    Timber.d("different user logged in")
                    disconnect(scheduler)
                }
            }
            .onErrorResumeNext {
                Timber.e(it, "check user failed")
                disconnect()
            }

    /**
     * On success the device is recorded as active; a failed or timed-out registration falls back
     * to disconnect.
     */
    private fun login(device: Device2, userId: ByteArray, scheduler: Scheduler) =
            logicLink.registerUser(userId, false)
                    .timeout(operationTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
                    .doOnSubscribe { Timber.d("login") }
                    .doOnComplete {
                        Timber.d("logged in")
                        onDeviceConnected(device)
                    }
                    .onErrorResumeNext {
                        Timber.e(it, "login failed")
                        disconnect()
                    }

    private fun onDeviceConnected(device: Device2) {
        Timber.d("connected")
        // This stored address is the one reconnectLastDevice reads on the next attempt.
        settings.activeDevice = device.address
    }

    /**
     * Logout runs before the device disconnect. Both swallow their errors and timeouts, so the
     * combined Completable always completes.
     */
    private fun disconnect(scheduler: Scheduler = executionScheduler)  =
            logout(scheduler).andThen(logicLink.disconnectDevice()
                    .timeout(operationTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
                    .doOnSubscribe { Timber.d("disconnect") }
                    .doOnComplete { Timber.d("disconnected") }
                    .doOnError { Timber.e(it, "disconnect failed") }
                    .onErrorComplete())

    private fun logout(scheduler: Scheduler) =
            logicLink.logoutUser()
                    .timeout(operationTimeoutMs, TimeUnit.MILLISECONDS, scheduler)
                    .doOnSubscribe { Timber.d("logout") }
                    .doOnComplete { Timber.d("logged out") }
                    .doOnError { Timber.e(it, "log out failed") }
                    .onErrorComplete()
}
