package at.eldavan.logiclink.app.connection.keepalive

import androidx.work.Worker
import at.eldavan.logiclink.app.alwayson.AlwaysOnServiceWorker
import io.reactivex.c.a_2
import io.reactivex.c.e
import io.reactivex.schedulers.Schedulers

/**
 * This worker tries to keep the [LogicLink] connected to the active device
 * in the [Settings].
 */
class DeviceConnector : AlwaysOnServiceWorker() {

    private val disposables = io.reactivex.b.a_2()

    override fun doWork(): Worker.Result {
        val service = bindAlwaysOnService()
        if (service == null) {
            a.a.a_2.a("Always on service not bound, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        val settings = service.settings
        val connectionKeepAlive = service.connectionKeepAlive
        val logicLink = service.logicLink
        val scheduler = Schedulers.trampoline()

        // The enabled and active-device checks come before the connection check, so an already
        // connected link counts as SUCCESS only while keep-alive is on and a device is stored.
        if (!connectionKeepAlive.isEnabled) {
            a.a.a_2.a("Keep alive not enabled, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        if (settings.activeDevice == null) {
            a.a.a_2.a("No active device stored, stopping worker with FAILURE")
            return Worker.Result.FAILURE
        }
        if (logicLink.isConnected) {
            a.a.a_2.a("Device already connected, stopping worker with SUCCESS")
            return Worker.Result.SUCCESS
        }

        // Stays FAILURE unless the first callback passed below sets SUCCESS.
        var result = Worker.Result.FAILURE

        a.a.a_2.a("Will try to reconnect to last device...")
        // The trampoline scheduler runs the reconnect synchronously, so the result is set before returning.
        disposables.a(
            connectionKeepAlive.reconnect(scheduler)
                .b(scheduler)
                .b(e { a.a.a_2.a("Trying to reconnect to last device...") })
                .a(a_2 { a.a.a_2.a("Finished reconnecting to last device.") })
                .a(e { throwable -> a.a.a_2.a(throwable, "Failed reconnecting to last device.") })
                .b(a_2 { a.a.a_2.a("Stop reconnecting to last device.") })
                .a(
                    a_2 { result = Worker.Result.SUCCESS },
                    e {
                        // Retry is only requested while an active device is still stored; if it
                        // was cleared, no retry happens and the result keeps its FAILURE value.
                        if (settings.activeDevice != null) {
                            connectionKeepAlive.retry()
                            result = Worker.Result.FAILURE
                        }
                    }
                )
        )
        // Logged after the chain above, so this shows the result that doWork returns.
        a.a.a_2.a("Reconnect finished with %s", result)
        return result
    }

    override fun onStopped(cancelled: Boolean) {
        super.onStopped(cancelled)
        a.a.a_2.a("Stopped (cancelled: %s)", cancelled)
        disposables.c()
    }

}
