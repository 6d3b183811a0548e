/*
 * Drives a desk from touch events and shows its current height in the user's length unit. Each
 * button feeds touch streams into drive, a SerialDisposable that holds at most one running
 * command, so starting a new drive or releasing a button disposes the old one. Hold buttons drive
 * only while pressed. What a preset does depends on isAutoDrive. null asks for the disclaimer on
 * release, false drives only while held, and true keeps driving after release. All subscriptions
 * live in disposables, which are tied to the view's lifetime.
 */
package at.eldavan.logiclink.app.deskcontrol

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.format.UnitFormatter
import at.eldavan.logiclink.app.views.DriveButtonView
import at.eldavan.logiclink.app.views.PresetButtonView
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.desk_control_fragment.*
import timber.log.Timber

/**
 * Up / down drive while held; the presets drive to the stored sitting / standing heights, by
 * themselves once auto-drive was accepted, else while held. Heights are millimetres.
 */
class DeskControlFragment : Fragment() {

    /**
     * Resolved lazily on first use in onViewCreated; it throws if the hosting activity's
     * application is not a LogicLinkApplication.
     */
    private val application by lazy { logicLinkApplication ?: throw IllegalStateException("Application not given!") }
    private val controller by lazy { DriveController(application.logicLink, application.settings) }
    private val unitFormatter = UnitFormatter()
    private val disposables = CompositeDisposable()
    // Holds the running drive; setting another one (or null) stops it.
    private val drive = SerialDisposable()

    val isDeskControlVisible get() = isVisible

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.desk_control_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // -1 is the unknown height (no desk): an empty text and disabled buttons.
        disposables.add(Observable.combineLatest(controller.height, application.settings.observeUnit(),
                BiFunction { height: Int, unit: LengthUnit -> if (height == -1) "" else unitFormatter.format(height.toDouble(), LengthUnit.MILLIMETER, unit) })
                .subscribe { heightTextView.text = it })
        disposables.add(controller.height.map { it != -1 }.subscribe { connected ->
            listOf(upButton, downButton, sittingButton, standingButton).forEach { it.isEnabled = connected }
        })

        bindHold(upButton) { controller.driveUp() }
        bindHold(downButton) { controller.driveDown() }
        bindPreset(sittingButton, controller.minHeight)
        bindPreset(standingButton, controller.maxHeight)
    }

    /**
     * drive is cleared before disposables so that a running command stops even though it is not in
     * the composite. clear, unlike dispose, leaves the composite usable for the next view.
     */
    override fun onDestroyView() {
        drive.set(null)
        disposables.clear()
        super.onDestroyView()
    }

    private fun bindHold(button: DriveButtonView, command: () -> Completable) {
        disposables.add(button.rxTouchDown.subscribe { start(command()) })
        disposables.add(Observable.merge(button.rxTouchUp, button.rxTouchCancel).subscribe { drive.set(null) })
    }

    private fun bindPreset(button: PresetButtonView, height: BehaviorRelay<Int>) {
        // While isAutoDrive is null, a touch down does nothing; the disclaimer is shown on release
        // instead.
        disposables.add(button.rxTouchDown.filter { controller.isAutoDrive.value != null }.subscribe { driveTo(height) })
        disposables.add(Observable.merge(button.rxTouchUp, button.rxTouchCancel).subscribe {
            when (controller.isAutoDrive.value) {
                // Kept in disposables so that a pending dialog answer is ignored once the view is
                // destroyed.
                null -> disposables.add(application.settings.askAutoDriveDisclaimer(childFragmentManager, "autoDriveDisclaimer")
                        .subscribe { accepted -> if (accepted) driveTo(height) })
                false -> drive.set(null)
                // With auto-drive on, release leaves the drive running until the target is
                // reached.
                true -> Unit
            }
        })
    }

    // Drives until the desk stands at the stored height; no stored height, no drive.
    private fun driveTo(height: BehaviorRelay<Int>) {
        // An unknown or -1 height returns without touching drive, so nothing starts and nothing is
        // stopped.
        val target = height.value?.takeIf { it != -1 } ?: return
        // Whichever side finishes first ends the drive. With a target of 720, the first height of
        // 720 completes the filter branch, and the driveTo command is disposed.
        start(controller.driveTo(target).ambWith(controller.height.filter { it == target }.take(1).ignoreElements()))
    }

    private fun start(completable: Completable) {
        // Errors are only logged. Setting a new value disposes the previous drive first.
        drive.set(completable.subscribe({}, { Timber.e(it) }))
    }
}
