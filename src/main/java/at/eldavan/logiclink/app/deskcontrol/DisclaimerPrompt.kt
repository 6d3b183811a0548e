package at.eldavan.logiclink.app.deskcontrol

import android.content.DialogInterface
import android.support.v4.app.FragmentManager
import at.eldavan.logiclink.app.AppResources
import at.eldavan.logiclink.app.PermissionDialogFragment
import io.reactivex.Single
import io.reactivex.disposables.Disposables

/**
 * Emits true on accept and false on decline, and sets isDriving to match.
 */
fun DriveView.askAutoDriveDisclaimer(fragmentManager: FragmentManager, tag: String): Single<Boolean> {
    return Single.create<Boolean> {
        val dialog = PermissionDialogFragment.newInstance(AppResources.StringResources.desk_control_autodrivedisclaimer_title,
                AppResources.StringResources.desk_control_autodrivedisclaimer_message,
                AppResources.StringResources.desk_control_autodrivedisclaimer_accept,
                AppResources.StringResources.desk_control_autodrivedisclaimer_decline)

        dialog.isCancelable = true
        dialog.setPositiveListener(DialogInterface.OnClickListener { _, _ ->
            isDriving = true
            it.onSuccess(true) })
        dialog.setNegativeListener(DialogInterface.OnClickListener { _, _ ->
            isDriving = false
            it.onSuccess(false) })

        // Disposing the Single dismisses the dialog, so it doesn't outlive its subscriber.
        it.setDisposable(Disposables.fromRunnable { dialog.dismiss() })

        dialog.show(fragmentManager, tag)
    }
}
