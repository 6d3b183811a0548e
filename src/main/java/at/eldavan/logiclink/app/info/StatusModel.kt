package at.eldavan.logiclink.app.info

import android.support.annotation.StringRes
import at.eldavan.logiclink.Device
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline.data.timelineOn
import at.eldavan.logiclink.app.timeline.standingRatio
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.bluetooth.BluetoothStateTracker
import at.eldavan.logiclink.rx.rxConnectivity
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Handles underlying logic which provides state updates.
 *
 * @param timeoutMillis The interval in milliseconds at which the current
 * timeline is queried.
 *
 * @param lowerThreshold Standing ratios from 0 up to (excluding) this value
 * select [connectingStringResId].
 *
 * @param upperThreshold Standing ratios above this value select
 * [connectedStringResId].
 */
class StatusModel(
    logicLink: LogicLink2,
    bluetoothManager: BluetoothStateTracker,
    @StringRes private val disconnectedStringResId: Int,
    @StringRes private val connectingStringResId: Int,
    @StringRes private val connectedStringResId: Int,
    private val timeoutMillis: Long = defaultTimeoutMillis,
    private val lowerThreshold: Double = 0.4,
    private val upperThreshold: Double = 0.6,
    private val observationScheduler: Scheduler = AndroidSchedulers.mainThread()
) {


    /**
     * Emits updates of the current connection state.
     */
    val connectionState: BehaviorRelay<ConnectionState> by lazy {
        // On first access, the merged stream is subscribed straight into this relay and is never
        // disposed here.
        BehaviorRelay
            .createDefault<ConnectionState>(ConnectionState.DISCONNECTED).apply {
                val bluetoothStateUpdates: Observable<ConnectionState> = bluetoothManager
                    .status.observeOn(observationScheduler)
                    .map { if (it == BluetoothState.DISABLED) ConnectionState.DISCONNECTED else value }
                val logicDeviceConnectionEventUpdates: Observable<ConnectionState> = logicLink
                    .rxConnectivity().observeOn(observationScheduler)
                    .map {
                        // Every device state other than CONNECTING and CONNECTED maps to
                        // DISCONNECTED.
                        when (it) {
                            Device.ConnectionState.CONNECTING -> ConnectionState.CONNECTING
                            Device.ConnectionState.CONNECTED -> ConnectionState.CONNECTED
                            else -> ConnectionState.DISCONNECTED
                        }
                    }
                Observable
                    .merge<ConnectionState>(
                        bluetoothStateUpdates,
                        logicDeviceConnectionEventUpdates
                    )
                    .subscribe(this)
            }
    }

    /**
     * Emits the string resource matching the standing ratio of the current timeline.
     */
    val statusStringResId: BehaviorRelay<Int> by lazy {
        // The first tick comes only after one full period (one minute by default). Fetches started
        // by flatMap may overlap and finish out of order.
        BehaviorRelay.createDefault<Int>(disconnectedStringResId).apply {
            Observable
                .interval(timeoutMillis, TimeUnit.MILLISECONDS, observationScheduler)
                // Fetch current timeline on timer ...
                .flatMap { Timeline.timelineOn(Date(), Aggregation.DAY).toObservable() }
                // ... and obtain the standing ratio to decide which state to show.
                .map {
                    val standingRatio = it.standingRatio
                    // With the defaults, 0.2 gives connecting, 0.8 gives connected, and 0.4, 0.5,
                    // 0.6 or -1.0 give disconnected. Both thresholds are inclusive for the middle
                    // band.
                    when {
                        standingRatio >= 0 && standingRatio < lowerThreshold -> connectingStringResId
                        standingRatio != -1.0 && standingRatio.coerceIn(lowerThreshold, upperThreshold) != standingRatio -> connectedStringResId
                        else -> disconnectedStringResId
                    }
                }.subscribe(this)
        }
    }

    companion object {

        /**
         * 60000 ms.
         */
        private val defaultTimeoutMillis = TimeUnit.MINUTES.toMillis(1)

    }

}
