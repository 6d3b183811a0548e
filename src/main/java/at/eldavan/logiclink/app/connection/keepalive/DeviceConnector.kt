/*
 * Binds the always-on service and uses its settings, keep-alive and link to reconnect the last
 * active device. It stops early with FAILURE when the service is unbound, keep-alive is off or no
 * device is stored, and with SUCCESS when the link is already connected. Otherwise it subscribes
 * to the keep-alive's reconnect on io threads. The subscription is held until onStopped disposes
 * it.
 */
package at.eldavan.logiclink.app.connection.keepalive

import androidx.work.Worker
import at.eldavan.logiclink.app.alwayson.AlwaysOnServiceWorker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * This worker tries to keep the [LogicLink] connected to the active device
 * in the [Settings].
 */
class DeviceConnector : AlwaysOnServiceWorker() {

    /**
     * Holds the reconnect subscription so onStopped can dispose it; clear() leaves the composite
     * usable for later adds.
     */
    private val disposables = CompositeDisposable()

    override fun doWork(): Worker.Result {
        val service = bindAlwaysOnService()
        if (service == null) {
            Timber.d("Always on service not bound, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        val settings = service.settings
        val connectionKeepAlive = service.connectionKeepAlive
        val logicLink = service.logicLink
        val scheduler = Schedulers.io()

        // These checks all return before any subscription is made, so a disabled keep-alive or
        // missing device never starts a reconnect.
        if (!connectionKeepAlive.isEnabled) {
            Timber.d("Keep alive not enabled, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        if (settings.activeDevice == null) {
            Timber.d("No active device stored, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        if (logicLink.isConnected()) {
            Timber.d("Device already connected, stopping worker with SUCCESS")
            return Worker.Result.SUCCESS
        }

        // Only the completion callback sets SUCCESS; the error callback may set FAILURE.
        var result = Worker.Result.FAILURE

        Timber.d("Will try to reconnect to last device...")
        // The reconnect waits for desk callbacks on other threads, so its timeouts run on io threads (a
        // trampoline would sleep through them) and the result may be set after doWork returns.
        disposables.add(
            connectionKeepAlive.reconnectLastDevice(scheduler)
                .subscribeOn(scheduler)
                .doOnSubscribe(Consumer { Timber.d("Trying to reconnect to last device...") })
                .doOnComplete(Action { Timber.d("Finished reconnecting to last device.") })
                .doOnError(Consumer { throwable -> Timber.e(throwable, "Failed reconnecting to last device.") })
                .doFinally(Action { Timber.d("Stop reconnecting to last device.") })
                .subscribe(
                    Action { result = Worker.Result.SUCCESS },
                    Consumer {
                        // While a device is still stored, the keep-alive is told about the
                        // disconnect; if the device was cleared meanwhile, the error is only
                        // logged and result keeps its value.
                        if (settings.activeDevice != null) {
                            connectionKeepAlive.onDisconnected()
                            result = Worker.Result.FAILURE
                        }
                    }
                )
        )
        Timber.d("Reconnect finished with %s", result)
        return result
    }

    override fun onStopped(cancelled: Boolean) {
        super.onStopped(cancelled)
        Timber.d("Stopped (cancelled: %s)", cancelled)
        // Disposes a pending reconnect so its callbacks no longer fire.
        disposables.clear()
    }

}
