/*
 * Records the user's sitting, standing and absent periods while the desk is connected, saving each
 * one as a MotionDataPoint. enable() subscribes to connection events. A CONNECTED event starts a
 * second subscription to UserStatus updates, and each update is mapped to a MotionType and saved.
 * A disconnect or lost connection ends that subscription and records ABSENT. disable() disposes
 * both subscriptions, and both methods do nothing when repeated.
 */
package at.eldavan.logiclink.app.activity

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeStatus
import io.reactivex.disposables.Disposable
import timber.log.Timber

class MotionStatusSync(private val logicLink: LogicLink2) {

    private var connectionDisposable: Disposable? = null
    private var loggingDisposable: Disposable? = null
    /**
     * Becomes true on CONNECTED and false on a disconnect or lost connection, so a second
     * disconnect in a row does not save a second ABSENT.
     */
    private var connected = false
    /**
     * Guards enable(), so a repeated call cannot create a second connection subscription that
     * would save every status twice.
     */
    private var enabled = false

    fun enable() {
        if (enabled) {
            return // already enabled
        }
        Timber.d("enable")
        enabled = true

        observeConnection()
    }

    fun disable() {
        if (!enabled) {
            return // already disabled
        }
        enabled = false

        unobserveConnection()
        // The status subscription is separate from the connection subscription, so it must be
        // stopped here as well.
        stopLogging()
        Timber.d("disable")
    }


    private fun observeConnection() {
        Timber.d("startObservingConnection")
        // Only CONNECTED, DISCONNECTED and CONNECTION_LOST change anything; every other state is
        // ignored.
        connectionDisposable = logicLink.observeEvents().subscribe { state ->
            Timber.d("connection changed: $state")
            when (state) {
                ConnectionState.CONNECTED -> {
                    connected = true
                    startLogging()
                }
                // Logging stops first, so ABSENT is the last point saved for this connection.
                ConnectionState.DISCONNECTED, ConnectionState.CONNECTION_LOST -> {
                    stopLogging()
                    // log "absent" only if a connection existed before
                    if (connected) {
                        logState(MotionType.ABSENT)
                    }
                    connected = false
                }
                else -> {}
            }
        }
    }

    private fun unobserveConnection() {
        connectionDisposable?.dispose()
        connectionDisposable = null
        Timber.d("stopObservingConnection")
    }

    private fun startLogging() {
        Timber.d("startLogging")
        // A repeated CONNECTED event replaces the running subscription instead of adding a second
        // one.
        loggingDisposable?.dispose()
        loggingDisposable = logicLink.observeStatus().subscribe {
            logEntry(it)
        }
    }

    private fun stopLogging() {
        loggingDisposable?.dispose()
        loggingDisposable = null
        Timber.d("stopLogging")
    }

    private fun logEntry(status: UserStatus) {
        Timber.d("log ${status.userActivity} ${status.deskPosition}")
        // ACTIVE with SITTING gives SITTING and ACTIVE with STANDING gives STANDING, while ACTIVE
        // with any other position saves nothing; AWAY or INACTIVE gives ABSENT, and any other
        // activity saves nothing.
        val motion = when (status.userActivity) {
            UserActivity2.ACTIVE -> when (status.deskPosition) {
                DeskPosition.SITTING -> MotionType.SITTING
                DeskPosition.STANDING -> MotionType.STANDING
                else -> null
            }
            UserActivity2.AWAY, UserActivity2.INACTIVE -> MotionType.ABSENT
            else -> null
        }
        if (motion != null) {
            logState(motion)
        }
    }

    private fun logState(motion: MotionType) {
        Timber.d("log $motion")
        // No deduplication is done, so identical consecutive statuses each save a new point.
        MotionDataPoint(motion = motion).save()
    }

}
