/*
 * Wraps a LogicLink2 desk in Rx streams for the UI: relays for the driving flag, a connected flag
 * and the current height, and cold drive commands. The height relay is built lazily and follows
 * connection events: on connect it starts reading height, on disconnect it stops and resets to -1.
 * Drive streams set drivingRelay while they run.
 */
package at.eldavan.logiclink.app.deskcontrol

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.settings.contract.SettingsStore
import at.eldavan.logiclink.app.rx.mapToUnit
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeHeight
import at.eldavan.logiclink.rx.rxDriveDown
import at.eldavan.logiclink.rx.rxDriveTo
import at.eldavan.logiclink.rx.rxDriveUp
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DriveController(private val logicLink: LogicLink2,
                      private val settings: SettingsStore,
                      private val executionScheduler: Scheduler = Schedulers.io(),
                      private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
                      private val pollInterval: Long = 250L) {
    /**
     * True from the moment a drive stream is subscribed until it completes, errors or is disposed.
     */
    val drivingRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Written only by observeSettings; its default of false means the first source emission sets
     * it to true.
     */
    val connectedRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    // -1 marks an unknown height (not connected or failed to read)
    val height: BehaviorRelay<Int> by lazy {
        val relay: BehaviorRelay<Int> = BehaviorRelay.createDefault(-1)
        // Shared by the two handlers below so that a disconnect can stop the read started by the
        // last connect.
        var connectDisposable: Disposable? = null

        val isConnectedObservable = logicLink.observeEvents()
                .observeOn(observationScheduler)
                .map { it == ConnectionState.CONNECTED }
                .share()

        isConnectedObservable
                .filter { it }
                .mapToUnit()
                .subscribe {
                    // onErrorReturn turns a failed read into -1, the unknown height, and that read
                    // then ends.
                    connectDisposable = logicLink.observeHeight()
                            .subscribeOn(executionScheduler)
                            .observeOn(observationScheduler)
                            .onErrorReturn { -1 }
                            .subscribe { relay.accept(it) }
                }

        isConnectedObservable
                .filter { !it }
                .mapToUnit()
                .subscribe {
                    // Stops the running height read before publishing -1, so a late reading cannot
                    // overwrite the reset.
                    connectDisposable?.dispose()
                    connectDisposable = null
                    relay.accept(-1)
                }

        relay
    }
    /**
     * Each of these getters calls the settings store again on every access.
     */
    val minHeight get() = settings.observeSittingHeight()
    val maxHeight get() = settings.observeStandingHeight()
    val isAutoDrive get() = settings.observeAutoDrive()

    private var driveDisposable: Disposable? = null
    private var settingsSource: Observable<Unit>? = null

    /**
     * Disposes any earlier subscription before storing the new source; passing null just detaches
     * and leaves connectedRelay at its last value.
     */
    fun observeSettings(source: Observable<Unit>?) {
        driveDisposable?.dispose()
        driveDisposable = null
        settingsSource = source

        if(source != null) {
            // Each emission of the source flips the current value
            driveDisposable = source.map { !connectedRelay.value!! }
                    .subscribe { connectedRelay.accept(it) }
        }
    }

    /**
     * Cold: nothing moves until subscribed, and every way the stream ends resets drivingRelay to
     * false.
     */
    fun driveUp() = logicLink.rxDriveUp(pollInterval, executionScheduler)
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .doOnError { drivingRelay.accept(false) }
            .doOnComplete { drivingRelay.accept(false) }
            .doOnSubscribe { drivingRelay.accept(true) }
            .doOnDispose { drivingRelay.accept(false) }

    fun driveDown() = logicLink.rxDriveDown(pollInterval, executionScheduler)
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .doOnError { drivingRelay.accept(false) }
            .doOnComplete { drivingRelay.accept(false) }
            .doOnSubscribe { drivingRelay.accept(true) }
            .doOnDispose { drivingRelay.accept(false) }

    /**
     * Same state handling as driveUp, driving toward the given position.
     */
    fun driveTo(position: Int) = logicLink.rxDriveTo(position, pollInterval, executionScheduler)
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .doOnError { drivingRelay.accept(false) }
            .doOnComplete { drivingRelay.accept(false) }
            .doOnSubscribe { drivingRelay.accept(true) }
            .doOnDispose { drivingRelay.accept(false) }
}
