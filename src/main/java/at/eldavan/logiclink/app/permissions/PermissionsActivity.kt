/*
 * Lets the user continue only once two runtime permissions are granted: coarse location and
 * writing to external storage. Each time the activity resumes, updatePermissionButtons checks both
 * grants again. It greys out and disables the button of each granted permission and wires any
 * other button to requestPermission. The continue button is enabled only when
 * allPermissionsGranted returns true, and it then finishes this screen and opens
 * BluetoothSetupActivity. So the live grant state, not a stored flag, decides which buttons work.
 */
package at.eldavan.logiclink.app.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.app.ActivityCompat
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetoothsetup.BluetoothSetupActivity
import at.eldavan.logiclink.app.extensions.BaseActivity
import kotlinx.android.synthetic.main.permissions_fragment.*

class PermissionsActivity : BaseActivity() {

    private companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permissions_fragment)
        // These empty listeners are replaced in updatePermissionButtons, which onResume calls
        // after onCreate, so the buttons get their real actions there.
        locationButton.setOnClickListener {

        }
        storageButton.setOnClickListener {

        }
        premissionsGrantedButton.setOnClickListener {

        }
    }

    override fun onResume() {
        super.onResume()
        updatePermissionButtons()
    }

    fun updatePermissionButtons() {

        // An alpha of 0.2 marks a disabled button. While either permission is missing, the
        // continue button keeps the empty listener set in onCreate and cannot be pressed.
        if (!allPermissionsGranted()) {
            premissionsGrantedButton.isEnabled = false
            premissionsGrantedButton.alpha = 0.2f
        } else {
            premissionsGrantedButton.isEnabled = true
            premissionsGrantedButton.alpha = 1f
            permissionDesc.setText(R.string.permission_can_continue)
            // finish comes before startActivity, so this screen leaves the back stack and Back
            // from Bluetooth setup does not return here.
            premissionsGrantedButton.setOnClickListener {
                finish()
                startActivity(Intent(this, BluetoothSetupActivity::class.java))
            }
        }

        if (hasLocationPermission()) {
            locationButton.setText(R.string.permission_allowed)
            locationButton.isEnabled = false
            locationButton.alpha = 0.2f

        } else {
            locationButton.isEnabled = true
            locationButton.alpha = 1f
            locationButton.setOnClickListener {
                requestLocationPermission()
            }
        }
        if (hasStoragePermission()) {
            storageButton.setText(R.string.permission_allowed)
            storageButton.isEnabled = false
            storageButton.alpha = 0.2f


        } else {
            storageButton.isEnabled = true
            storageButton.alpha = 1f
            storageButton.setOnClickListener {
                requestStoragePermission()
            }
        }
    }

    fun allPermissionsGranted(): Boolean {
        return hasLocationPermission() && hasStoragePermission()
    }

    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(permission: String, callbackId: Int) {
        // Asks only for a permission not yet granted. callbackId is passed as the request code: 1
        // for location and 2 for storage.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), callbackId)
        }
    }

    fun requestLocationPermission() {

        requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 1)
    }

    fun requestStoragePermission() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves like Back.
        if (item != null && item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
