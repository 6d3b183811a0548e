/*
 * Alert dialog fragment whose title, message and optional button labels travel as string resource
 * ids in its arguments, so they survive recreation. newInstance writes those arguments and
 * onCreateDialog reads them back to build the dialog. Click listeners are plain fields set after
 * creation and are not kept in the arguments.
 */
package at.eldavan.logiclink.app

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

class PermissionDialogFragment : DialogFragment() {
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeListener: DialogInterface.OnClickListener? = null
    private var moveButtonRight = true

    /** False puts the positive button on the left (the neutral place). */
    fun setMoveButtonRight(right: Boolean) { moveButtonRight = right }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the arguments written by newInstance; a missing title or message reads as 0.
        val args = arguments!!
        val title = args.getInt("title")
        val message = args.getInt("message")
        // -1 marks an absent button, since newInstance stores a key only for a non-null label.
        val positive = args.getInt("positive", -1)
        val negative = args.getInt("negative", -1)

        return AlertDialog.Builder(context!!)
                .setTitle(title)
                .setMessage(message)
                .run {
                    // Listeners are read at click time, so one assigned after show still takes
                    // effect; when null the click only closes the dialog.
                    if (positive == -1) this else if (moveButtonRight) setPositiveButton(positive, { dialog, which -> positiveListener?.onClick(dialog, which) })
                    else setNeutralButton(positive, { dialog, which -> positiveListener?.onClick(dialog, which) })
                }
                .run {
                    if (negative != -1) setNegativeButton(negative, { dialog, which -> negativeListener?.onClick(dialog, which) }) else this
                }
                .create()
    }

    companion object {
        /**
         * Create a new dialog with the given title and message.
         * Optionally, provide string resource ids for the positive and negative button
         */
        fun newInstance(@StringRes title: Int, @StringRes message: Int, @StringRes positive: Int? = null, @StringRes negative: Int? = null): PermissionDialogFragment {
            return PermissionDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("title", title)
                    putInt("message", message)
                    if (positive != null) putInt("positive", positive)
                    if (negative != null) putInt("negative", negative)
                }
            }
        }
    }
}
