/*
 * Shows the settings screen and keeps its switches and spinners in step with the shared
 * SettingsRxSettings store through RxJava subscriptions. onViewCreated pushes stored values into
 * the views and subscribes to user changes. Each control's initial emission is skipped, so only
 * real edits are written back through the store's relays. Every subscription lands in one
 * CompositeDisposable that onDestroyView clears, and the unit spinner is bound again on each
 * onResume, replacing its previous subscription. Spinner labels are turned into LengthUnit values
 * and working-day counts through the companion's string-resource maps.
 */
package at.eldavan.logiclink.app.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.about.AboutSettingsActivity
import at.eldavan.logiclink.app.deskcontrol.askAutoDriveDisclaimer
import at.eldavan.logiclink.app.reminder.ReminderSettingsActivity
import at.eldavan.logiclink.app.support.SupportSettingsActivity
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.format.TimeFormatter2
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.itemSelections
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.settings_fragment.*

class SettingsFragment : Fragment() {
    // Lazy, so the application is looked up on first use rather than at construction; throws
    // IllegalStateException when logicLinkApplication gives null.
    private val settings: SettingsRxSettings by lazy {
        val application = logicLinkApplication ?: throw IllegalStateException("Application not given!")
        application.settings
    }

    // Lazy because requireContext throws until the fragment is attached; it is first used when the
    // reminder interval is formatted.
    private val formatProvider: TimeFormatter2 by lazy { TimeFormatter(requireContext()) }

    // Holds every subscription made below; clear() disposes them but leaves the container usable,
    // so a recreated view can bind again.
    private val disposables = CompositeDisposable()

    // The unit spinner's selection subscription; each populateMeasurementUnitSpinner call replaces it.
    private var unitSelectionDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    // The synthetic view properties only resolve once the view exists, so all binding starts here;
    // onResume then binds the unit spinner a second time, replacing the subscription made here.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindAutoDriveSwitch()

        bindReminderAndSections()

        populateMeasurementUnitSpinner()
        
        populateWorkingDaysSpinner()
    }

    override fun onResume() {
        super.onResume()
        // Reads the stored unit again whenever the fragment resumes, for example after returning
        // from another settings screen.
        populateMeasurementUnitSpinner()
        activity?.setTitle(getString(R.string.settings_title))
    }

    override fun onStart() {
        // Dismisses a disclaimer dialog still registered under the tag, such as one restored with
        // the child fragment manager, before the fragment starts.
        dismissAutoDriveDisclaimer()
        super.onStart()
    }

    override fun onDestroyView() {
        disposables.clear()

        super.onDestroyView()
    }

    private fun bindAutoDriveSwitch() {
        val currentAutoDriveSetting = settings.autoDriveEnabled
        // A missing stored value shows as off, and since this runs before the subscription below,
        // it writes nothing back.
        autoDriveSwitch .setChecked(currentAutoDriveSetting ?: false)

        // Switching on waits for whatever the disclaimer request emits and stores that instead of
        // true, while switching off is stored at once. The subscriber also sets the switch, so if
        // the disclaimer emits false the switch flips back. That change emits false, false is
        // stored again, and setting the switch to false again fires no further event.
        val autoDriveSwitchChanges = autoDriveSwitch .checkedChanges()
        // Switching auto drive on asks for the disclaimer first
        disposables.add(autoDriveSwitchChanges .skipInitialValue() .distinctUntilChanged()
                .flatMap(Function<Boolean, Observable<Boolean>> { if (it) requestAutoDriveDisclaimer().toObservable() else Observable.just(it) })
                .subscribe {
                    settings.observeAutoDrive() .accept(it)
                    autoDriveSwitch .isChecked = it
                })
    }

    private fun bindReminderAndSections() {
        // Each interval the relay emits is formatted as a duration and shown as the row's text.
        disposables.add(settings.intervalRelay
                .map { formatProvider.formatDuration(it) }
                .subscribe {
                    reminderIntervalText.text = it
                })

        val reminderLayoutInteractions = reminderIntervalLayout.clicks()
        disposables.add(reminderLayoutInteractions.subscribe { openReminderSettings() })

        // Mirrors the stored enabled flag into the switch. The write-back at the end of this
        // method does not loop: setting the same checked state fires no change, so the second
        // round stops.
        disposables.add(settings.enabledRelay.subscribe {
            reminderNotificationSwitch.isChecked = it
        })

        val aboutSettingsInteractions = aboutSettingsSection.clicks()
        disposables.add(aboutSettingsInteractions.subscribe { openAboutSettings() })

        val supportSettingsInteractions = supportSettingsSection.clicks()
        disposables.add(supportSettingsInteractions.subscribe { openSupportSettings() })
        
        val workplaceSetupInteractions = workplaceSetupSection.clicks()
        disposables.add(workplaceSetupInteractions.subscribe { openWorkplaceSetup() })

        val remindersEnableSwitch = reminderNotificationSwitch
        val remindersEnabledInteractions = remindersEnableSwitch .checkedChanges() .skipInitialValue()
        // Reminders can only be enabled once an interval has been set
        disposables.add(remindersEnabledInteractions .distinctUntilChanged() .subscribe {
            if (it && settings.interval == null) {
                // Nothing is stored in this case; the value is only written once an interval
                // exists. The switch turns back off once this change has been handled.
                remindersEnableSwitch .post { remindersEnableSwitch .isChecked = false }
                openReminderSettings()
                return@subscribe
            }
            // Both on and off are stored here once the interval check above has passed.
            settings.enabledRelay .accept(it)
        })
    }
    
    // Each open method starts its screen with an explicit Intent from the host activity and is
    // called from the subscriptions above.
    private fun openReminderSettings() {
        val reminderSettingsIntent = Intent(activity, ReminderSettingsActivity::class.java)
        startActivity(reminderSettingsIntent)
    }

    private fun openWorkplaceSetup() {
        val workplaceSetupIntent = Intent(activity, WorkplaceSetupActivity::class.java)
        startActivity(workplaceSetupIntent)
    }

    private fun openAboutSettings() {
        val aboutSettingsIntent = Intent(activity, AboutSettingsActivity::class.java)
        startActivity(aboutSettingsIntent)
    }

    private fun openSupportSettings() {
        val supportSettingsIntent = Intent(activity, SupportSettingsActivity::class.java)
        startActivity(supportSettingsIntent)
    }

    // Rebuilds the labels from the adapter on each call. Non-String items are skipped, so
    // positions here match spinner positions only while every item is a String. If the INCH label
    // is the second item, a stored INCH selects index 1; a label that is not found leaves the
    // selection unchanged.
    fun populateMeasurementUnitSpinner() {
        val measurementUnitAdapter = measurementUnitSpinner .adapter

        val currentMeasurementUnit = settings.measurementUnit

        var adapterValues = arrayOf<String>()
        for (index in 0 until measurementUnitAdapter .count) {
            val item = measurementUnitAdapter .getItem(index) as? String
            if (item != null) {
                adapterValues += item
            }
        }

        // Only CENTIMETER and INCH have labels; any other unit makes the lookup throw
        // NoSuchElementException.
        val currentLabel = measurementUnitToLabel(currentMeasurementUnit, requireContext())
        val indexOfCurrentLabel = adapterValues .indexOf(currentLabel)
        if (indexOfCurrentLabel != -1) {
            measurementUnitSpinner .setSelection(indexOfCurrentLabel)
        }

        // Skips the current selection so subscribing does not write the stored unit back. The
        // earlier subscription is removed (and disposed) first, so only one is kept.
        unitSelectionDisposable?.let { disposables.remove(it) }
        val selectionChanges = measurementUnitSpinner .itemSelections() .skipInitialValue()
        disposables.add(selectionChanges.subscribe {
            // The value it is the selected position, read against the labels captured in this
            // call.
            val newMeasurementUnitLabel = adapterValues[it]
            settings.observeUnit() .accept(labelToMeasurementUnit(newMeasurementUnitLabel, requireContext()))
        }.also { unitSelectionDisposable = it })
    }

    // Follows the same pattern as the unit spinner, but it is bound only from onViewCreated, so
    // its one subscription is never replaced.
    private fun populateWorkingDaysSpinner() {
        val workingDaysAdapter = workingDaysSpinner.adapter

        val currentWorkingDays = settings.workingDays

        var adapterValues = arrayOf<String>()
        for (index in 0 until workingDaysAdapter.count) {
            val item = workingDaysAdapter.getItem(index) as? String
            if (item != null) {
                adapterValues += item
            }
        }

        // Only 5 and 7 have labels; any other stored count throws NoSuchElementException.
        val currentLabel = workingDayToLabel(currentWorkingDays, requireContext())
        val indexOfCurrentLabel = adapterValues.indexOf(currentLabel)
        if (indexOfCurrentLabel != -1) {
            workingDaysSpinner.setSelection(indexOfCurrentLabel)
        }

        val selectionChanges = workingDaysSpinner .itemSelections() .skipInitialValue()
        disposables.add(selectionChanges.subscribe {
            val newWorkingDayLabel = adapterValues[it]
            settings.observeWorkingDays() .accept(labelToWorkingDay(newWorkingDayLabel, requireContext()))
        })
    }

    // This tag must match the one dismissAutoDriveDisclaimer looks up.
    private fun requestAutoDriveDisclaimer() = settings .askAutoDriveDisclaimer(childFragmentManager, "autoDriveDisclaimer")

    private fun dismissAutoDriveDisclaimer() {
        // The safe cast yields null when nothing, or another fragment type, is registered under
        // the tag, and then nothing happens.
        val alertDialog = childFragmentManager .findFragmentByTag("autoDriveDisclaimer") as? PermissionDialogFragment
        if (alertDialog != null) {
            alertDialog .dismiss()
            // The switch can show on while the dialog is open, because the store is only written
            // once the disclaimer emits, so it is reset to the stored value.
            val autoDriveSetting = settings.autoDriveEnabled
            autoDriveSwitch .setChecked (autoDriveSetting ?: false)
        }
    }

    // Maps string resource ids to values; lookups compare resolved strings, so they depend on the
    // context's current resources.
    companion object {
        private val measurementUnitLabels = mapOf(
                R.string.settings_measurement_unit_centimeter to LengthUnit.CENTIMETER,
                R.string.settings_measurement_unit_inch to LengthUnit.INCH)

        private val workingDayOptions = mapOf(
                R.string.settings_working_days_5 to 5,
                R.string.settings_working_days_7 to 7
        )
        
        /**
         * Picks the entry whose resolved string equals the label, so the INCH label gives INCH; a
         * label matching none makes first() throw NoSuchElementException.
         */
        private fun labelToMeasurementUnit(label: String, context: Context): LengthUnit {
            return measurementUnitLabels
                    .filter { context .getString(it.key) == label }
                    .values
                    .first()
        }

        private fun measurementUnitToLabel(unit: LengthUnit, context: Context): String {
            return context .getString (
                    measurementUnitLabels
                            .filter { it.value == unit }
                            .keys
                            .first())
        }

        /**
         * Does the reverse lookup, so 5 gives the resolved settings_working_days_5 string.
         */
        private fun workingDayToLabel(day: Int, context: Context): String {
            return context .getString (
                    workingDayOptions
                            .filter { it.value == day }
                            .keys
                            .first())
        }

        /**
         * Uses the same resolved-string match as labelToMeasurementUnit; an unmatched label throws
         * NoSuchElementException.
         */
        private fun labelToWorkingDay(label: String, context: Context): Int {
            return workingDayOptions
                    .filter { context .getString(it.key) == label }
                    .values
                    .first()
        }
    }
}
