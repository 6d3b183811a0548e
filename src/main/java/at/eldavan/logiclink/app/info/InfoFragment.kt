/*
 * Drives the main info screen, which has a connection button, a settings button, a balance text
 * line and a fly-in message image. In onViewCreated it subscribes to the connection state and
 * status text from a lazily built StatusModel and binds the button clicks through RxBinding. All
 * subscriptions share one CompositeDisposable, which onDestroyView clears. onResume and onPause
 * fade the fly-in message in or out based on the stored connected flag.
 */
package at.eldavan.logiclink.app.info

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageButton
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetoothsetup.isConnected
import at.eldavan.logiclink.app.bluetoothsetup.setConnected
import at.eldavan.logiclink.app.connection.ConnectionActivity
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.settings.SettingsActivity
import at.eldavan.logiclink.app.bluetooth.BluetoothState
import at.eldavan.logiclink.app.bluetooth.BluetoothStateTracker
import at.eldavan.logiclink.app.extensions.EmulatorDetector
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable

class InfoFragment : Fragment() {

    /**
     * This is resolved on first access. It throws IllegalStateException if logicLinkApplication is
     * null at that point.
     */
    private val bluetoothManager: BluetoothStateTracker by lazy {
        (logicLinkApplication?.bluetoothManager
                ?: throw IllegalStateException("Application not given!"))
    }
    /**
     * The three strings fill StatusModel's balanced, sat-most and stood-most slots in that order,
     * which are chosen by standing ratio.
     */
    private val model: StatusModel by lazy {
        (logicLinkApplication?.let {
            // The interval, thresholds and scheduler keep StatusModel's defaults, so emissions
            // arrive on the Android main thread.
            StatusModel(
                it.logicLink,
                bluetoothManager,
                R.string.motionstatus_inbalance,
                R.string.motionstatus_sitdown,
                R.string.motionstatus_standup
            )
        }
                ?: throw IllegalStateException("Application not given!"))
    }

    /**
     * This is cleared rather than disposed, so the same container can take new subscriptions when
     * the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.info_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // When not connected, the message starts at alpha 0 and fades to fully opaque over 500 ms.
        // setListener(null) drops any listener left over from an earlier animation on this view.
        if(!isConnected()){
            view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.alpha = 0f
            view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.animate().alpha(1f).setDuration(500).setListener(null)
        } else {
            view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.alpha = 0f
            view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.visibility = View.INVISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Resetting alpha here means the next onResume fade always starts from transparent.
        view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.alpha = 0f
        view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance text is bold only when sentinel equals exactly "Sentinel".
        if(sentinel == "Sentinel"){
            view!!.findViewById<TextView>(R.id.balanceText)!!.setTypeface(null, Typeface.BOLD)
        }

        // connectionState is a BehaviorRelay, so this runs at once with the current value. Before
        // any event that value is DISCONNECTED, which sets the button image right away.
        disposables.add(model.connectionState.subscribe { updateConnectionUi(it) })

        // The checks run in order: Bluetooth on, then location on, then not already connecting. On
        // an emulator the first two are skipped. For example, Bluetooth on with location off shows
        // the location hint, and a tap while CONNECTING does nothing.
        disposables.add(RxView.clicks(view!!.findViewById<AppCompatImageButton>(R.id.connectionButton)!!).subscribe {
            if (bluetoothManager.status.value == BluetoothState.ENABLED || EmulatorDetector.isEmulator) {
                if (isLocationEnabled(requireContext()) || EmulatorDetector.isEmulator) {
                    if (model.connectionState.value != ConnectionState.CONNECTING) {
                        startActivity(Intent(requireActivity(), ConnectionActivity::class.java))
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.connection_location_off_hint, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(requireContext(), R.string.connection_bt_off_hint, Toast.LENGTH_SHORT).show()
            }
        })

        disposables.add(RxView.clicks(view!!.findViewById<AppCompatImageButton>(R.id.settingsButton)!!).subscribe {
            startActivity(Intent(requireActivity(), SettingsActivity::class.java))
        })

        // The relay starts with the balanced string resource, so the text is filled immediately.
        // It then updates on each timer tick.
        disposables.add(model.statusStringResId.map { getString(it)
        }.subscribe(RxTextView.text(view!!.findViewById<TextView>(R.id.balanceText)!!)))

    }

    override fun onDestroyView() {
        // Clearing before super stops subscribers that use view!! before the view is torn down.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Besides the button image, this updates the global connected flag that onResume reads.
     */
    private fun updateConnectionUi(
        connectionState: ConnectionState
    ) {
        // Only CONNECTED hides the fly-in message. DISCONNECTED leaves it in whatever state
        // onResume set.
        when (connectionState) {
            ConnectionState.CONNECTED -> {
                view!!.findViewById<AppCompatImageButton>(R.id.connectionButton)!!.setImageResource(R.drawable.button_connection_connected)
                setConnected(true)
                view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.flyInMessageMainScreen)!!.alpha = 0f
            }
            ConnectionState.DISCONNECTED -> {
                view!!.findViewById<AppCompatImageButton>(R.id.connectionButton)!!.setImageResource(R.drawable.button_connection_disconnected)
                setConnected(false)

            }
            ConnectionState.CONNECTING -> {
                view!!.findViewById<AppCompatImageButton>(R.id.connectionButton)!!.setImageResource(R.drawable.button_connection_connecting)
                setConnected(false)
                // The connecting image must be a StateListDrawable, or the cast throws. Its
                // current state's drawable is started only when it is an AnimationDrawable.
                val frameAnimation = (view!!.findViewById<AppCompatImageButton>(R.id.connectionButton)!!.getDrawable() as StateListDrawable).current
                if (frameAnimation is AnimationDrawable) {
                    frameAnimation.start()
                }
            }
        }
    }

    fun isLocationEnabled(context: Context): Boolean {
        // On API 19 and above the location mode setting is read, and a missing setting counts as
        // off. Older versions treat a null or empty allowed-providers list as off.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
                locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }

        } else {
            val locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            !TextUtils.isEmpty(locationProviders)
        }
    }

}
