package at.eldavan.logiclink.app.info

import android.support.annotation.StringRes
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline3.timelineOn
import at.eldavan.logiclink.app.timeline2.standingRatio
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.bluetooth.BluetoothStateTracker
import at.eldavan.logiclink.rx.observeEvents
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Handles underlying logic which provides state updates.
 *
 * @param intervalMillis The interval in milliseconds at which the current
 * timeline is queried.
 *
 * @param lowerThreshold Standing ratios from 0 up to (excluding) this value
 * select [satMostStringResId].
 *
 * @param upperThreshold Standing ratios above this value select
 * [stoodMostStringResId].
 */
class StatusModel(
    logicLink: LogicLink2,
    bluetoothManager: BluetoothStateTracker,
    @StringRes private val balancedStringResId: Int,
    @StringRes private val satMostStringResId: Int,
    @StringRes private val stoodMostStringResId: Int,
    private val intervalMillis: Long = defaultIntervalMillis,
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
                    .observeEvents().observeOn(observationScheduler)
                    .map {
                        // Every device state other than CONNECTING and CONNECTED maps to
                        // DISCONNECTED.
                        when (it) {
                            at.eldavan.logiclink.device.ConnectionState.CONNECTING -> ConnectionState.CONNECTING
                            at.eldavan.logiclink.device.ConnectionState.CONNECTED -> ConnectionState.CONNECTED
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
        BehaviorRelay.createDefault<Int>(balancedStringResId).apply {
            Observable
                .interval(intervalMillis, TimeUnit.MILLISECONDS, observationScheduler)
                // Fetch current timeline on timer ...
                .flatMap { Timeline.timelineOn(Date(), Aggregation.DAY).toObservable() }
                // ... and obtain the standing ratio to decide which state to show.
                .map {
                    val standingRatio = it.standingRatio
                    // With the defaults, 0.2 gives sat-most, 0.8 gives stood-most, and 0.4, 0.5,
                    // 0.6 or -1.0 give balanced. Both thresholds are inclusive for the middle
                    // band.
                    when {
                        standingRatio >= 0 && standingRatio < lowerThreshold -> satMostStringResId
                        standingRatio != -1.0 && standingRatio.coerceIn(lowerThreshold, upperThreshold) != standingRatio -> stoodMostStringResId
                        else -> balancedStringResId
                    }
                }.subscribe(this)
        }
    }

    companion object {

        /**
         * 60000 ms.
         */
        private val defaultIntervalMillis = TimeUnit.MINUTES.toMillis(1)

    }

}
