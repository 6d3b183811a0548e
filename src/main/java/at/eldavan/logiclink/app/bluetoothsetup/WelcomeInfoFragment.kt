/*
 * Shows the welcome screen's connection controls and a motion status text, both driven by a
 * StatusModel built lazily from the application object. onViewCreated subscribes the model's
 * connection state to updateConnectionState. That method swaps the button and screen images and
 * records the flag through setConnected. It also binds the status string resource ids to
 * balanceText. A tap on the connection button checks Bluetooth and then location, skipping both on
 * an emulator, and opens ConnectionActivity unless an attempt is in progress. All subscriptions
 * share one CompositeDisposable, which is cleared when the view is destroyed.
 */
package at.eldavan.logiclink.app.bluetoothsetup

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.connection.ConnectionActivity
import at.eldavan.logiclink.app.info.ConnectionState
import at.eldavan.logiclink.app.info.StatusModel
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.settings.SettingsActivity
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.extensions.EmulatorDetector
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.text
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.welcome_info_fragment.*

class WelcomeInfoFragment : Fragment() {

    // Resolved on first access; it throws at that moment if logicLinkApplication is null.
    private val bluetoothManager by lazy {
        logicLinkApplication?.bluetoothManager ?: throw IllegalStateException("Application not given!")
    }

    // Reuses bluetoothManager rather than fetching it again. The three string ids are passed to
    // the model, whose statusStringResId is later mapped through getString.
    private val model by lazy {
        logicLinkApplication?.let {
            StatusModel(it.logicLink, bluetoothManager, balancedStringResId = R.string.motionstatus_inbalance, satMostStringResId = R.string.motionstatus_sitdown, stoodMostStringResId = R.string.motionstatus_standup)
        } ?: throw IllegalStateException("Application not given!")
    }

    // Cleared rather than disposed in onDestroyView, so the same container accepts new
    // subscriptions when the view is recreated.
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.welcome_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        welcomeConnectionButton.visibility = View.VISIBLE
        welcomeConnectionImage.visibility = View.VISIBLE

        welcomeConnectionButton.isActivated = true

        if (sentinel == "Sentinel") {
            balanceText.setTypeface(null, Typeface.BOLD)
        }

        // Each emitted state goes to updateConnectionState, which also writes the package-level
        // connected flag.
        disposables.add(
            model.connectionState.subscribe { updateConnectionState(it) }
        )

        disposables.add(
            welcomeConnectionButton.clicks().subscribe {

                // Hides the fly-in message on every tap, before any check runs, even when the tap
                // then only shows a toast or does nothing.
                flyInMessage.alpha = 0f

                // On an emulator the Bluetooth and location checks are skipped
                if (bluetoothManager.status.value != BluetoothState.ENABLED && !EmulatorDetector.isEmulator) {
                    Toast.makeText(context, R.string.connection_bt_off_hint, Toast.LENGTH_SHORT).show()
                } else if (!isLocationEnabled(context!!) && !EmulatorDetector.isEmulator) {
                    Toast.makeText(context, R.string.connection_location_off_hint, Toast.LENGTH_SHORT).show()
                } else if (model.connectionState.value != ConnectionState.CONNECTING) {
                    val intent = Intent(activity, ConnectionActivity::class.java)

                    startActivity(intent)
                }
            }
        )


        disposables.add(
            settingsButton.clicks().subscribe {
                val intent = Intent(activity, SettingsActivity::class.java)

                startActivity(intent)
            }
        )


        // getString runs once per emission and turns each resource id into text, which the
        // rxbinding consumer writes into balanceText.
        disposables.add(
            model.statusStringResId.map { getString(it) }.subscribe(balanceText.text())
        )
    }

    override fun onDestroyView() {
        // Subscriptions end before super.onDestroyView, so no callback reaches views that are
        // being torn down.
        disposables.clear()
        super.onDestroyView()
    }


    // Each branch sets the flag before the images, and CONNECTING counts as not connected. For
    // example, DISCONNECTED then CONNECTING then CONNECTED sets false, false, true.
    private fun updateConnectionState(connectionState: ConnectionState) {
        when (connectionState) {
            ConnectionState.CONNECTED -> {
                setConnected(true)
                welcomeConnectionButton.setImageResource(R.drawable.button_connection_connected)
                if (welcomeConnectionImage != null) {
                    welcomeConnectionImage.setImageResource(R.drawable.button_connection_connected)
                }
                if (welcomeScreen != null) {
                    welcomeScreen.setImageResource(R.drawable.ic_ble_connected)
                }
            }
            ConnectionState.DISCONNECTED -> {
                setConnected(false)
                welcomeConnectionButton.setImageResource(R.drawable.button_connection_disconnected)
                if (welcomeConnectionImage != null) {
                    welcomeConnectionImage.setImageResource(R.drawable.button_connection_disconnected)
                }
                if (welcomeScreen != null) {
                    welcomeScreen.setImageResource(R.drawable.ic_ble_not_connected)
                }
            }
            ConnectionState.CONNECTING -> {
                setConnected(false)
                welcomeConnectionButton.setImageResource(R.drawable.button_connection_connecting)
                if (welcomeConnectionImage != null) {
                    welcomeConnectionImage.setImageResource(R.drawable.button_connection_connecting)
                }
                // The connecting image is a state list. Its current child depends on the button's
                // view state, and it is started only when it is an AnimationDrawable.
                val drawable = welcomeConnectionButton.drawable as StateListDrawable
                if (drawable.current is AnimationDrawable) {
                    (drawable.current as AnimationDrawable).start()
                }
                if (welcomeScreen != null) {
                    welcomeScreen.setImageResource(R.drawable.ic_ble_not_connected)
                }
            }
        }

    }

    // From KitKat on, reads the location mode setting; on older versions, checks whether any
    // location provider is listed as allowed.
    fun isLocationEnabled(context: Context): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Defaults to off, so a missing setting, which is caught below, reports location as
            // disabled.
            var locationMode = Settings.Secure.LOCATION_MODE_OFF
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }

            // Any mode other than off counts, so battery-saving, sensors-only and high-accuracy
            // modes all return true.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            // An empty provider list means no location provider is allowed.
            return !TextUtils.isEmpty(locationProviders)
        }
    }

}
