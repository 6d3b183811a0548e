/*
 * Fakes a device scan on the service's main handler. Each tick emits one device after
 * scanIntervalMillis and schedules the next. The chain ends at maxDevices, on stopScan, or when
 * the scanDurationMillis timeout clears isScanning. All callbacks share SCAN_TOKEN, so a new scan
 * can drop both the tick and timeout callbacks of an earlier one.
 */
package at.eldavan.logiclink.connection

import android.os.SystemClock
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.device.SessionEvent
import java.util.Random

internal object Scanner {
    private const val SCAN_TOKEN = "LOGIC_LINK_DEMO_SCAN_TOKEN"

    private fun randomDevice2(): Device2 {
        // Six fresh random bytes give each emitted device an address, with a new Random per call.
        val bytes = ByteArray(6)
        Random().nextBytes(bytes)

        return Device2(bytes)
    }

    /**
     * stopScan does not cancel the TIMEOUT callback. The isScanning check stops it from firing
     * after a stop, and a new scan cancels the callbacks that an earlier scan left pending.
     */
    fun startScan(service: DemoLogicLink) {
        // Without this, a rescan would leave a second tick chain and an earlier timeout running
        // beside the new one.
        service.mainHandler.removeCallbacksAndMessages(SCAN_TOKEN)
        service.isScanning = true
        service.statusObserver?.invoke(SessionEvent.START)
        service.mainHandler.postAtTime({
            if (service.isScanning) {
                service.isScanning = false
                service.statusObserver?.invoke(SessionEvent.TIMEOUT)
            }
        }, SCAN_TOKEN, SystemClock.uptimeMillis() + service.scanDurationMillis)
        continueScan(service)
    }

    fun stopScan(service: DemoLogicLink) {
        if (!service.isScanning) return
        service.isScanning = false
        service.statusObserver?.invoke(SessionEvent.STOP)
    }

    /**
     * With maxDevices 3, ticks emit devices at sizes 0, 1 and 2, and size 3 returns. The factory
     * therefore gets indices 0 to 2. Reaching the limit leaves isScanning true until stop or
     * timeout.
     */
    fun continueScan(service: DemoLogicLink, devices: Array<Device2> = arrayOf()) {
        if (devices.size >= service.maxDevices) return

        service.mainHandler.postAtTime({
            // A stop between ticks drops the pending tick, so no device follows it.
            if (!service.isScanning) return@postAtTime
            val device = when (val factory = service.deviceFactory) {
                null -> randomDevice2()
                else -> factory(devices.size)
            }

            val resultDevices = devices + device
            service.scanObserver?.invoke(device)
            continueScan(service, resultDevices)
        }, SCAN_TOKEN, SystemClock.uptimeMillis() + service.scanIntervalMillis)
    }
}
