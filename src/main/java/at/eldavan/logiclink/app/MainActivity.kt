/*
 * Main screen that hosts the info, motion status, tooltip and desk control fragments and drives
 * the location permission flow. Without a stored user id it opens WelcomeActivity; otherwise it
 * binds AlwaysOnService, whose connection callback calls the keep-alive once and unbinds at once.
 * Each resume with a user id binds again and runs handlePendingPermission, which first shows a
 * settings dialog for an earlier denial, else requests the permission, else opens reminder setup.
 * pendingPermissionRationale carries a denial from onRequestPermissionsResult to the next resume.
 */
package at.eldavan.logiclink.app

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.deskcontrol.DeskControlFragment
import at.eldavan.logiclink.app.info.InfoFragment
import at.eldavan.logiclink.app.motionstatus.MotionStatusFragment
import at.eldavan.logiclink.app.reminder.ReminderSetupActivity
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.tooltips.ToolTipPagerFragment
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.extensions.replaceFragment
import kotlinx.android.synthetic.main.control_activity.*

class MainActivity : BaseActivity() {
    // Holds the service only between onServiceConnected and the unbind that follows it; cleared on
    // unbind and on disconnect.
    private var alwaysOnService: AlwaysOnService? = null
    // Stores the result of bindService so that unbindAlwaysOnService calls unbindService at most
    // once per binding.
    private var alwaysOnBound = false
    // String resource of a rationale to show after a denial; read and cleared by
    // handlePendingPermission.
    private var pendingPermissionRationale: Int? = null

    private val alwaysOnConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            (binder as? AlwaysOnService.LocalBinder)?.let { localBinder ->
                alwaysOnService = localBinder.service

                // localBinder.service may be null. In that case nothing is called and the binding
                // stays until the activity unbinds at destroy.
                if (alwaysOnService != null) {
                    // Cancels any scheduled reconnect, then reports the connection as lost to the
                    // keep-alive, in that order; the binding is released right after these two
                    // calls.
                    alwaysOnService?.connectionKeepAlive?.cancelReconnect()
                    alwaysOnService?.connectionKeepAlive?.onConnectionLost()
                    unbindAlwaysOnService()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            alwaysOnService = null
        }

    }

    // Looked up by tag on each read, so it also finds a dialog the fragment manager restored after
    // recreation.
    private val permissionFragment: PermissionDialogFragment?
        get() = (supportFragmentManager.findFragmentByTag(TAG_PERMISSION) as? PermissionDialogFragment)

    private fun hasPermissionFragment(): Boolean = permissionFragment != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.control_activity)

        initFragments()

        if (sentinel == "Sentinel") {
            logoColorBar.visibility = View.VISIBLE
        } else {
            logoColorBar.visibility = View.GONE
        }

        logicLinkApplication?.settings?.let {
            // A null user id starts WelcomeActivity without binding; this activity is not
            // finished, so it stays below it in the back stack.
            if (it.getUserIdAsString() == null) {
                startActivity(Intent(this, WelcomeActivity::class.java))
            } else {
                bindAlwaysOnService()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        logicLinkApplication?.settings?.let {
            if (it.getUserIdAsString() != null) {
                // Each resume binds again; since onServiceConnected unbinds at once, every resume
                // leads to one more pair of keep-alive calls.
                bindAlwaysOnService()
                handlePendingPermission()
            }
        }
    }

    private fun bindAlwaysOnService() {
        // bindService returns false when the service can't be bound, and then
        // unbindAlwaysOnService skips unbindService.
        alwaysOnBound = bindService(Intent(this, AlwaysOnService::class.java), alwaysOnConnection, Context.BIND_AUTO_CREATE)
    }

    fun unbindAlwaysOnService() {
        // The bound check keeps unbindService from running on a connection that is not bound, which
        // would throw IllegalArgumentException.
        if (alwaysOnBound) {
            unbindService(alwaysOnConnection)
            alwaysOnBound = false
        }
        alwaysOnService = null
    }

    override fun onDestroy() {
        // Releases a binding whose connection has not arrived yet.
        unbindAlwaysOnService()
        super.onDestroy()
    }

    override fun onPause() {
        dismissPermissionDialog()
        alwaysOnService?.connectionKeepAlive?.cancelReconnect()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Elvis binds tighter than !=, so an empty grant array from a cancelled request counts
            // as PERMISSION_DENIED; both [] and [PERMISSION_DENIED] store the BLE rationale for
            // the next resume.
            REQUEST_PERMISSION_CODE_BLE -> if (grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED != PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRationale = R.string.permission_rational_ble
            }
        }

    }

    /** Fragment setup */
    private fun initFragments() {
        initInfoFragment()
        initMotionFragment()
        initTooltipsFragment()
        initDeskFragment()
    }

    private fun initInfoFragment() {
        // Reusing a fragment found by tag keeps the instance the fragment manager restored after
        // recreation instead of making a second one; each init method follows this pattern.
        val fragment = supportFragmentManager.findFragmentByTag(TAG_INFO) as? InfoFragment ?: InfoFragment()

        replaceFragment(R.id.infoContainer, fragment, TAG_INFO)
    }

    private fun initMotionFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(TAG_MOTION_STATUS) as? MotionStatusFragment ?: MotionStatusFragment()

        replaceFragment(R.id.motionStatusContainer, fragment, TAG_MOTION_STATUS)
    }

    private fun initTooltipsFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(TAG_TOOLTIPS) as? ToolTipPagerFragment ?: ToolTipPagerFragment()

        replaceFragment(R.id.toolTipsContainer, fragment, TAG_TOOLTIPS)
    }

    private fun initDeskFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(TAG_DESK_CONTROL) as? DeskControlFragment ?: DeskControlFragment()

        replaceFragment(R.id.deskControlContainer, fragment, TAG_DESK_CONTROL)
    }

    /** Permissions */
    private fun handlePendingPermission() {
        // A stored denial takes priority: the settings dialog is shown once, the rationale is
        // cleared, and nothing else runs on this resume.
        if (pendingPermissionRationale != null) {
            showSettingsDialog(pendingPermissionRationale!!)
            pendingPermissionRationale = null
        } else if (hasPermissionFragment() || !hasBlePermission()) {
            return
        } else {
            startReminderSetupIfNeeded()
        }
    }

    private companion object {
        private const val REQUEST_PERMISSION_CODE_BLE = 1

        private const val TAG_INFO = "INFO_CONTROL"
        private const val TAG_MOTION_STATUS = "MOTION_STATUS"
        private const val TAG_TOOLTIPS = "TOOLTIPS"
        private const val TAG_DESK_CONTROL = "DESK_CONTROL"
        private const val TAG_PERMISSION = "PERMISSION"
    }

    // Returns true when granted; when not, it also starts a permission request through
    // requestBlePermission.
    private fun hasBlePermission(): Boolean = requestBlePermission()

    private fun requestBlePermission(): Boolean {
        return requestPermissionOrShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_PERMISSION_CODE_BLE, R.string.permission_rational_ble)
    }

    private fun requestPermissionOrShowRationale(permission: String, code: Int, @StringRes rationale: Int?): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }

        // The toast appears only when the system says a rationale should be shown; the request is
        // sent either way and the method returns false.
        if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show()
        }

        ActivityCompat.requestPermissions(this, arrayOf(permission), code)

        return false
    }

    private fun showSettingsDialog(@StringRes rationale: Int) {
        val fragment = PermissionDialogFragment.newInstance(title = R.string.permission_rational_title, message = rationale, positive = R.string.permission_settings)
        // Not cancelable and with only a positive button, so it closes through that button or
        // through dismissPermissionDialog in onPause.
        fragment.isCancelable = false

        fragment.positiveListener = DialogInterface.OnClickListener { _, _ ->
            startActivity(Intent().apply {
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            })
        }

        fragment.show(supportFragmentManager, TAG_PERMISSION)
    }

    private fun dismissPermissionDialog() {
        permissionFragment?.dismiss()
    }

    private fun startReminderSetupIfNeeded() {
        logicLinkApplication?.settings?.let {
            // Setup opens only when no interval is stored and the reminder selection has not been
            // skipped.
            if (it.interval == null && !it.isReminderSelectionSkipped) {
                startActivity(Intent(this, ReminderSetupActivity::class.java))
            }
        }
    }
}
