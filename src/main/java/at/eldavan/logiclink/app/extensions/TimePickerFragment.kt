/*
 * Shows a 24-hour time picker dialog that remembers the last time set, whether from code or by the
 * user.
 */
package at.eldavan.logiclink.app.extensions

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.TimePicker

class TimePickerFragment : DialogFragment() {
    var onTimeSetListener: TimePickerDialog.OnTimeSetListener? = null

    private var selectedHour: Int? = null
    private var selectedMinute: Int? = null

    private val timePickerDialog get() = dialog as? TimePickerDialog

    /**
     * Stores the time for a dialog built later and updates the dialog already shown, if any.
     */
    fun updateTime(hourOfDay: Int, minute: Int) {
        selectedHour = hourOfDay
        selectedMinute = minute

        timePickerDialog?.updateTime(hourOfDay, minute)
    }

    /**
     * With no stored time the picker opens at 00:00; the user's choice is stored before being
     * forwarded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { view: TimePicker, hourOfDay, minute ->
            selectedHour = hourOfDay
            selectedMinute = minute
            onTimeSetListener?.onTimeSet(view, hourOfDay, minute)
        }, selectedHour ?: 0, selectedMinute ?: 0, true)
    }
}
