/*
 * Shows a cancelable accept/decline dialog wrapped in a Single, so a caller can wait for the
 * user's choice: pressing a button writes autoDriveEnabled on the view and emits that same value,
 * and disposing the Single dismisses the dialog.
 */
package at.eldavan.logiclink.app.deskcontrol

import android.content.DialogInterface
import android.support.v4.app.FragmentManager
import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.R
import io.reactivex.Single
import io.reactivex.disposables.Disposables

/**
 * Emits true on accept and false on decline, and sets autoDriveEnabled to match.
 */
fun DriveView.askAutoDriveDisclaimer(fragmentManager: FragmentManager, tag: String): Single<Boolean> {
    // Single.create runs this block once per subscription, so each subscriber gets its own dialog.
    return Single.create<Boolean> {
        val dialog = PermissionDialogFragment.newInstance(R.string.desk_control_autodrivedisclaimer_title,
                R.string.desk_control_autodrivedisclaimer_message,
                R.string.desk_control_autodrivedisclaimer_accept,
                R.string.desk_control_autodrivedisclaimer_decline)

        // Only the two button listeners below emit a value, so cancelling the dialog emits nothing
        // from here.
        dialog.isCancelable = true
        dialog.positiveListener = DialogInterface.OnClickListener { _, _ ->
            autoDriveEnabled = true
            it.onSuccess(true) }
        dialog.negativeListener = DialogInterface.OnClickListener { _, _ ->
            autoDriveEnabled = false
            it.onSuccess(false) }

        // If the subscriber disposes before a button is pressed, the dialog is dismissed rather
        // than left on screen.
        it.setDisposable(Disposables.fromRunnable { dialog.dismiss() })

        dialog.show(fragmentManager, tag)
    }
}
