/*
 * Welcome screen that MainActivity opens when no user id is stored. It fills the motion status,
 * tooltip and desk control containers with welcome variants under the same tags MainActivity uses,
 * and sets the logo colour bar the same way. onPause dismisses any permission dialog found by tag,
 * and a BLE denial reported to onRequestPermissionsResult is stored in pendingPermissionRationale.
 */
package at.eldavan.logiclink.app

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.replaceFragment
import at.eldavan.logiclink.app.welcome.WelcomeDeskControlFragment
import at.eldavan.logiclink.app.welcome.WelcomeSetupAnimationFragment
import at.eldavan.logiclink.app.welcome.WelcomeTooltipFragment
import kotlinx.android.synthetic.main.welcome_activity.*

class WelcomeActivity : BaseActivity() {

    private var alwaysOnService: AlwaysOnService? = null
    private var pendingPermissionRationale: Int? = null

    private val permissionFragment: PermissionDialogFragment?
        get() = (supportFragmentManager.findFragmentByTag(TAG_PERMISSION) as? PermissionDialogFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_activity)

        initFragments()

        // The bar is visible only when sentinel equals the literal "Sentinel"; GONE also frees the
        // space it takes in the layout.
        if (sentinel == "Sentinel") {
            logoColorBar.visibility = View.VISIBLE
        } else {
            logoColorBar.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        infoContainer.clipChildren
        infoContainer.forceLayout()

        motionStatusContainer.clipChildren
        motionStatusContainer.forceLayout()
    }

    override fun onPause() {
        dismissPermissionDialog()
        alwaysOnService?.connectionKeepAlive?.cancelReconnect()
        super.onPause()
    }

   override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Elvis binds tighter than !=, so an empty grant array counts as denied and stores the
            // BLE rationale.
            REQUEST_PERMISSION_CODE_BLE -> if (grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED != PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRationale = R.string.permission_rational_ble
            }
        }

    }

    /** Fragment setup */
   private fun initFragments() {
       // No info fragment is placed here, unlike MainActivity.
       initMotionFragment()
       initTooltipsFragment()
       initDeskFragment()
   }

   private fun initMotionFragment() {
       // A fragment found by tag after recreation is reused; otherwise a new welcome fragment is
       // created, the same in each init method.
       val fragment = supportFragmentManager.findFragmentByTag(TAG_MOTION_STATUS) as? WelcomeSetupAnimationFragment
                ?: WelcomeSetupAnimationFragment()

       replaceFragment(R.id.motionStatusContainer, fragment, TAG_MOTION_STATUS)
   }

   private fun initTooltipsFragment() {
       val fragment = supportFragmentManager.findFragmentByTag(TAG_TOOLTIPS) as? WelcomeTooltipFragment
                ?: WelcomeTooltipFragment()

       replaceFragment(R.id.toolTipsContainer, fragment, TAG_TOOLTIPS)
   }

   private fun initDeskFragment() {
       val fragment = supportFragmentManager.findFragmentByTag(TAG_DESK_CONTROL) as? WelcomeDeskControlFragment
                ?: WelcomeDeskControlFragment()

       replaceFragment(R.id.deskControlContainer, fragment, TAG_DESK_CONTROL)
   }

    private companion object {
        /**
         * Same value as in MainActivity; it is matched only against results delivered to this
         * activity.
         */
        private const val REQUEST_PERMISSION_CODE_BLE = 1

        private const val TAG_MOTION_STATUS = "MOTION_STATUS"

        private const val TAG_TOOLTIPS = "TOOLTIPS"

        private const val TAG_DESK_CONTROL = "DESK_CONTROL"

        private const val TAG_PERMISSION = "PERMISSION"
    }

    private fun dismissPermissionDialog() {
        // The dialog is found by tag, so one restored by the fragment manager is closed as well.
        permissionFragment?.dismiss()
    }
}
