/*
 * Shows four reminder presets in a list and lets the user choose the reminder interval. Three
 * fixed items carry preset durations, while the custom item takes any stored interval that matches
 * no preset. onViewCreated binds the items to the RecyclerView through RxDataSource, whose bind
 * stream calls bindItem for each row. It also subscribes to the settings interval so that the
 * custom row and the checked radio stay current. Tapping a row either saves its preset or opens a
 * time picker, and saveInterval stores the value, turns reminders on and redraws the list; all
 * subscriptions share one CompositeDisposable that is cleared with the view.
 */
package at.eldavan.logiclink.app.reminder

import android.app.TimePickerDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.databinding.AbstractReminderItemViewBinding
import at.eldavan.logiclink.app.extensions.TimePickerFragment
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.format.TimeFormatter2
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import com.jakewharton.rxbinding2.view.clicks
import com.brisatec.android.rxrecycleradapter.RxDataSource
import com.brisatec.android.rxrecycleradapter.SimpleViewHolder
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class ReminderFragment : Fragment() {

    private companion object
    {}

    /**
     * Each preset pairs a balance value with a fixed interval in milliseconds; for example, 3
     * hours is 10,800,000 ms.
     */
    private var beginnerItem = ReminderItem(0.25f,
            R.string.reminder_beginner,
            R.string.reminder_beginner_description,
            TimeUnit.HOURS.toMillis(3))

    private var advancedItem = ReminderItem(0.5f,
            R.string.reminder_advanced,
            R.string.reminder_advanced_description,
            TimeUnit.HOURS.toMillis(2))

    private var expertItem = ReminderItem(0.75f,
            R.string.reminder_expert,
            R.string.reminder_expert_description,
            TimeUnit.HOURS.toMillis(1))

    /**
     * This item has no balance and no fixed interval; the settings subscription fills in its
     * interval only while the stored value is custom.
     */
    private val customItem = ReminderItem(null,
            R.string.reminder_custom,
            R.string.reminder_custom_description,
            null)

    /**
     * This order is the row order, and isCustomInterval searches this same list, so any interval
     * added here stops counting as custom.
     */
    private val items = listOf(beginnerItem,
            advancedItem,
            expertItem,
            customItem)

    private val settings: SettingsRxSettings by lazy {
        (logicLinkApplication ?: throw IllegalStateException("Application not given!")).settings
    }
    /**
     * The formatter is built on first use and needs the fragment to be attached, because context
     * is forced to be non-null.
     */
    private val formatProvider: TimeFormatter2 by lazy { TimeFormatter(context!!) }

    private lateinit var dataSource: RxDataSource<AbstractReminderItemViewBinding, ReminderItem>

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater
                .inflate(R.layout.reminder_fragment,
                        container,
                        false)
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        view
                .findViewById<RecyclerView>(R.id.list)!!
                .setHasFixedSize(true)

        dataSource = RxDataSource(R.layout.reminder_item_view,
                items)

        val list = view
                .findViewById<RecyclerView>(R.id.list)!!

        disposables.add(dataSource.bindRecyclerView(list)
                .subscribe(this::bindItem))

        // Keeps the custom row in sync: a stored custom value appears on it, a preset value clears
        // it, and every change redraws the rows so the checked radio follows.
        disposables.add(settings.intervalRelay
                .subscribe {
                    if(it.isCustomInterval())
                        customItem.interval = it
                    else
                        customItem.interval = null

                    dataSource.updateAdapter()
                })
    }

    override fun onResume() {
        super.onResume()

        activity!!
                .title = getString(R.string.reminder_title)
    }

    override fun onStart()
    {
        // Closes any picker left from an earlier start, because its result listener is assigned
        // only inside showTimePicker.
        dismissTimePicker()
        super.onStart()
    }

    override fun onDestroyView() {
        // Ends the list binding, the settings subscription and every row click subscription;
        // clear() rather than dispose() keeps the container usable for the next view.
        disposables.clear()

        super.onDestroyView()
    }

    private fun bindItem(holder: SimpleViewHolder<ReminderItem, out AbstractReminderItemViewBinding>) {

        // Rows that lack a binding or an item are left unchanged.
        val binding = holder.viewDataBinding
                ?: return

        val item = holder.item
                ?: return

        val interval = item.interval

        val balance = item.balance

        // The custom item has no balance, so its balance view is marked undefined.
        if (balance != null) {
            binding.balanceView.setBalanceUndefined(false)
            binding.balanceView.balance = balance
        }
        else
            binding.balanceView.setBalanceUndefined(true)

        binding.titleText.setText(item.titleResId)
        binding.descriptionText.setText(item.descriptionResId)

        if(interval != null)
            binding.valueText.text = formatProvider.formatDuration(interval)
        else
            binding.valueText.text = ""

        // A row is checked only when it has an interval equal to the stored one; the custom row
        // qualifies once the settings subscription has copied a custom value into it.
        binding.radioView.isChecked = interval != null && settings.interval == interval

        disposables.add(binding.container
                .clicks()
                .subscribe {

                    // The custom row, and any row whose value counts as custom, opens the picker;
                    // preset rows save their fixed interval directly.
                    if(interval == null || interval.isCustomInterval())
                        showTimePicker()
                    else
                        saveInterval(interval)
                })
    }

    private fun showTimePicker()
    {
        val currentInterval = settings.interval
        // Starts from the stored custom value, or else 5 minutes. Example: 5,400,000 ms gives 1
        // hour, and 5,400,000 − 3,600,000 = 1,800,000 ms gives 30 minutes.
        val defaultInterval =
                if(currentInterval != null && currentInterval.isCustomInterval())
                    currentInterval
                else
                    TimeUnit.MINUTES.toMillis(5)

        val defaultHours = TimeUnit.MILLISECONDS.toHours(defaultInterval)
        val defaultMinutes = TimeUnit.MILLISECONDS.toMinutes(defaultInterval - TimeUnit.HOURS.toMillis(defaultHours))

        // Reuses a picker already registered under the tag rather than adding a second one.
        val picker = fragmentManager!!
                .findFragmentByTag("timePicker")
                            as? TimePickerFragment
                ?: TimePickerFragment()

        picker.updateTime(defaultHours.toInt(), defaultMinutes.toInt())

        // Turns the chosen hours and minutes back into milliseconds, so 1:30 becomes 5,400,000.
        picker.onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hours, minutes ->

            val value = TimeUnit.HOURS.toMillis(hours.toLong()) + TimeUnit.MINUTES.toMillis(minutes.toLong())

            saveInterval(value)
        }

        picker.show(fragmentManager,
                "timePicker")
    }

    private fun dismissTimePicker()
    {
        (fragmentManager
                ?.findFragmentByTag("timePicker")
                as? TimePickerFragment)
                ?.dismiss()
    }

    private fun saveInterval(interval: Long)
    {
        // Storing an interval also enables reminders, and the rows are redrawn so the checked row
        // moves at once.
        settings.intervalRelay.accept(interval)
        settings.enabledRelay.accept(true)
        dataSource.updateAdapter()
    }

    // Intervals that match none of the preset items count as custom.
    private fun Long?.isCustomInterval(): Boolean {
        // Null counts as custom. For example, 3 hours finds the beginner item and returns false,
        // while 90 minutes finds no item and returns true.
        if(this == null)
            return true

        val item = items.firstOrNull { it.interval == this }
                ?: return true

        // A value equal to the custom item's current interval stays custom after the settings
        // subscription has copied it there.
        if(item == customItem)
            return true

        return false
    }
}
