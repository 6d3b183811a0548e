/*
 * Drives the welcome screen that checks the Bluetooth link before workplace setup. onCreate places
 * four fragments into their containers and reuses any already found by tag. onResume first settles
 * the location permission flow, then picks the connected or not-connected image and tooltip texts
 * and wires the two animation buttons. A denied permission result is only queued in
 * pendingPermissionRationale and is shown as a settings dialog on the next onResume. onPause
 * dismisses that dialog and cancels any reconnect of the bound AlwaysOnService, and the service
 * connection cancels the reconnect, reports the link as lost and unbinds as soon as it connects.
 */
package at.eldavan.logiclink.app.bluetoothsetup

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.deskcontrol.DeskControlFragment
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.extensions.replaceFragment
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity

/**
 * Splash screen for checking the bluetooth connection
 */
class BluetoothSetupActivity : BaseActivity() {

    /** Lazy loaded settings class */
    private val settings: SettingsRxSettings by lazy {
        // Evaluated on first access; if logicLinkApplication yields null this fails with
        // IllegalStateException instead of continuing without settings.
        logicLinkApplication?.settings ?: throw IllegalStateException("Application not given!")
    }

    /** Bound service */
    private var alwaysOnService: AlwaysOnService? = null
    /** A queued permission rationale dialog */
    private var pendingPermissionRationale: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.welcome_activity)
        // Must run after setContentView so the container views exist; on recreation the fragments
        // restored by the fragment manager are reused by tag.
        addFragments()

        // The color bar is shown only when sentinel equals "Sentinel"; any other value hides it
        // with GONE, so it takes no space in the layout.
        if (sentinel=="Sentinel")
        {
            findViewById<FrameLayout>(R.id.logoColorBar)!!.visibility = View.VISIBLE
        }
        else
        {
            findViewById<FrameLayout>(R.id.logoColorBar)!!.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()

        // Runs before the view updates, so a queued rationale or a missing permission is handled
        // each time the screen returns, including right after the system permission dialog closes.
        handlePendingPermission()

        findViewById<FrameLayout>(R.id.infoContainer)!!.clipChildren
        findViewById<FrameLayout>(R.id.infoContainer)!!.forceLayout()

        findViewById<FrameLayout>(R.id.motionStatusContainer)!!.clipChildren
        findViewById<FrameLayout>(R.id.motionStatusContainer)!!.forceLayout()

        // Resets the fly-in message to hidden at full opacity, so a message faded in earlier does
        // not stay visible after returning to this screen.
        findViewById<ImageView>(R.id.flyInMessage)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.flyInMessage)!!.alpha = 1f

        // Image and tooltip texts are chosen once per onResume and are not refreshed while the
        // screen stays in front.
        if (!isConnected()) {

            findViewById<ImageView>(R.id.welcomeScreen)!!.setImageResource(R.drawable.ic_ble_not_connected)

            findViewById<TextView>(R.id.bluetoothToolTipTitle)!!.setText(R.string.ble_connection_not_established_title)
            findViewById<TextView>(R.id.bluetoothToolTipText)!!.setText(R.string.ble_connection_not_established_text)

        } else {

            findViewById<ImageView>(R.id.welcomeScreen)!!.setImageResource(R.drawable.ic_ble_connected)

            findViewById<TextView>(R.id.bluetoothToolTipTitle)!!.setText(R.string.ble_connection_established_title)
            findViewById<TextView>(R.id.bluetoothToolTipText)!!.setText(R.string.ble_connection_established_text)

        }

        // Listeners are set again on every onResume; setOnClickListener replaces the earlier one,
        // so a click is not handled twice.
        findViewById<Button>(R.id.animationRightButton)!!.setOnClickListener {

            // The connection is checked again at click time rather than taken from the state shown
            // above.
            if (!isConnected()) {
                // Starting at alpha 0 and making the view visible before animating gives a fade
                // from transparent to opaque over 300 ms.
                findViewById<ImageView>(R.id.flyInMessage)!!.alpha = 0f
                findViewById<ImageView>(R.id.flyInMessage)!!.visibility = View.VISIBLE

                findViewById<ImageView>(R.id.flyInMessage)!!.animate().alpha(1f).setDuration(300).setListener(null)
            } else {
                startActivity(Intent(this, WorkplaceSetupActivity::class.java))
                // Finishing removes the welcome screen, so going back from workplace setup does
                // not return here.
                finish()
            }

        }

        findViewById<Button>(R.id.animationLeftButton)!!.setOnClickListener {

            settings?.let {
                // welcomePresented is written only when no value is stored yet, so an earlier
                // choice is kept.
                if (it.welcomePresented == null) {
                    settings.welcomePresented = true
                }
            }

            // The screen closes whether or not a value was written above.
            finish()

        }
    }

    override fun onPause() {
        // remove any dialogs for permissions
        dismissPermissionDialog()
        // stop reconnect
        alwaysOnService?.connectionKeepAlive?.cancelReconnect()
        // Cancelling happens before super.onPause; alwaysOnService is null unless the service
        // connection has delivered a binder that has not been unbound yet.
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_BLE -> {
                // Elvis binds tighter than !=, so an empty grantResults (for example a cancelled
                // request) counts as denied and queues the rationale just like an explicit denial.
                if (grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED != PackageManager.PERMISSION_GRANTED) {
                    // Not shown here; handlePendingPermission shows it in the next onResume, when
                    // the activity is in front again.
                    pendingPermissionRationale = R.string.permission_rational_ble
                }
            }
        }
    }

    private fun addFragments() {
        addMotionStatusFragment()
        addInfoControlFragment()
        addToolTipsFragment()
        addDeskControlFragment()
    }

    private fun addInfoControlFragment() {
        // Looks up an existing fragment by tag first, so a recreated activity puts back the
        // restored instance instead of adding a new one.
        val control = supportFragmentManager.findFragmentByTag(TAG_INFO_CONTROL) as? WelcomeInfoFragment
                ?: WelcomeInfoFragment()
        replaceFragment(R.id.infoContainer, control, TAG_INFO_CONTROL)
    }

    private fun addMotionStatusFragment() {
        val status = supportFragmentManager.findFragmentByTag(TAG_MOTION_STATUS) as? WelcomeAnimationFragment
                ?: WelcomeAnimationFragment()
        replaceFragment(R.id.motionStatusContainer, status, TAG_MOTION_STATUS)
    }

    private fun addToolTipsFragment() {
        val control = supportFragmentManager.findFragmentByTag(TAG_TOOLTIPS) as? BluetoothTooltipFragment
                ?: BluetoothTooltipFragment()
        replaceFragment(R.id.toolTipsContainer, control, TAG_TOOLTIPS)
    }

    private fun addDeskControlFragment() {
        val control = supportFragmentManager.findFragmentByTag(TAG_DESK_CONTROL) as? DeskControlFragment
                ?: DeskControlFragment()
        replaceFragment(R.id.deskControlContainer, control, TAG_DESK_CONTROL)
    }

    private fun handlePendingPermission() {
        // Order matters: a queued rationale wins and ends the check, so the permission is not
        // requested again while its explanation is up.
        pendingPermissionRationale?.let {
            showPermissionRationale(it)
            pendingPermissionRationale = null
            return
        }

        // An open permission dialog, found by tag, also stops here so a second request is not
        // fired behind it.
        if (hasPermissionDialog()) {
            // don't continue with other checks
            return
        }

        ensureLocationPermission()
    }

    // region Permission Handling
    private fun ensureLocationPermission(): Boolean {
        if (!requestLocationPermission()) {
            return false
        }
        return true
    }

    private fun requestLocationPermission(): Boolean {
        // The ACCESS_COARSE_LOCATION is a 'dangerous' android permission which requires explicit user consent.
        return requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_PERMISSION_BLE, R.string.permission_rational_ble)
    }

    private fun requestPermission(permission: String, requestCode: Int, rationaleRes: Int?): Boolean {
        // Returns true at once when already granted; nothing is shown or requested.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission)) {
            return true
        }

        // The toast appears only when the platform reports that a rationale should be shown,
        // typically after an earlier denial; the request is made either way.
        if (rationaleRes != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, rationaleRes, Toast.LENGTH_LONG).show()
        }

        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)

        // False means a request is in flight; its outcome arrives in onRequestPermissionsResult
        // under requestCode.
        return false
    }

    private fun showPermissionRationale(rationaleRes: Int) {
        val fragment = PermissionDialogFragment.newInstance(R.string.permission_rational_title, rationaleRes, R.string.permission_settings)
        fragment.setMoveButtonRight(false)
        fragment.positiveListener = DialogInterface.OnClickListener { _, _ ->
            val intent = Intent()
            // Opens this app's details page in system settings, where the permission can be
            // granted by hand.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }

        // Shown under TAG_PERMISSION, the tag permissionDialog looks up, so hasPermissionDialog
        // and dismissPermissionDialog find this instance.
        fragment.show(supportFragmentManager, TAG_PERMISSION)
    }

    // endregion Permission Handling

    private fun hasPermissionDialog(): Boolean {
        return permissionDialog() != null
    }

    private fun dismissPermissionDialog() {
        permissionDialog()?.dismiss()
    }

    private fun permissionDialog(): PermissionDialogFragment? {
        return supportFragmentManager.findFragmentByTag(TAG_PERMISSION) as? PermissionDialogFragment
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {

            // A binder of any other type is ignored and leaves alwaysOnService unchanged.
            val localBinder = binder as? AlwaysOnService.LocalBinder ?: return

            alwaysOnService = localBinder.service

            alwaysOnService?.let {

                // Reconnect is cancelled before the loss is reported, and the service is then
                // unbound at once, so the binding lasts only for these two calls.
                it.connectionKeepAlive?.cancelReconnect()
                it.connectionKeepAlive?.onConnectionLost()

                unbindAlwaysOnService()

            }

        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clears the reference so onPause and unbindAlwaysOnService skip the service.
            alwaysOnService = null
        }
    }

    // region Service calls
    private fun unbindAlwaysOnService() {

        // Unbinds only while a service reference is held and clears it afterwards, so a second
        // call does nothing.
        alwaysOnService?.let {
            unbindService(serviceConnection)
            alwaysOnService = null
        }
    }
    // endregion Service calls

    private companion object {
        /**
         * Request code linking requestPermissions to the BLE branch of onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSION_BLE = 1
        /**
         * Tags must stay distinct per fragment manager, because lookups by these tags drive
         * fragment reuse and dialog detection.
         */
        const val TAG_PERMISSION = "PERMISSION"
        const val TAG_INFO_CONTROL = "INFO_CONTROL"
        const val TAG_MOTION_STATUS = "MOTION_STATUS"
        const val TAG_TOOLTIPS = "TOOLTIPS"
        const val TAG_DESK_CONTROL = "DESK_CONTROL"
    }
}
