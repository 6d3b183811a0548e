package at.eldavan.logiclink.app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import io.reactivex.subjects.BehaviorSubject

/**
 * This class tracks the state of the Bluetooth adapter.
 * The state can be retrieved synchronously, as well as by observing the status property.
 * However, the observed status will only be updated if register has been called before and
 * unregister has not been called afterwards.
 */
open class BluetoothStateTracker(private val adapter: BluetoothAdapter?,
		private val bluetoothReceiverFactory: () -> BluetoothStateReceiver) {

	constructor(adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()) :
			this(adapter, { BluetoothStateReceiver() })

	private var receiver: BluetoothStateReceiver? = null
	val isRegistered: Boolean
		get() = receiver != null

	open val state: BluetoothState
		get() = adapter.state()

	/**
	 * Created on first access and seeded with the adapter's state at that moment. It changes only
	 * while a receiver is registered.
	 */
	open val status: BehaviorSubject<BluetoothState> by lazy { BehaviorSubject.createDefault(state) }

	fun register(context: Context) {
		// Only one receiver is registered at a time. Calling register again replaces the previous
		// receiver.
		if (isRegistered) {
			unregister(context)
		}

		val newReceiver = bluetoothReceiverFactory()
		context.registerReceiver(newReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
		// Intermediate broadcast states, such as turning on or off, fall back to the adapter's
		// current state.
		newReceiver.subject
			.map { it.mapState(state) }
			.subscribe(status)

		receiver = newReceiver
	}

	fun unregister(context: Context) {
		receiver?.run {
			context.unregisterReceiver(this)
			receiver = null
		}
	}

	companion object {
		/**
		 * A null adapter gives UNAVAILABLE. Adapter states other than on or off give DISABLED.
		 */
		private fun BluetoothAdapter?.state(): BluetoothState = this?.state?.mapState(BluetoothState.DISABLED)
				?: BluetoothState.UNAVAILABLE

		/**
		 * Only STATE_ON and STATE_OFF map directly. Every other value gives the fallback.
		 */
		private fun Int.mapState(fallback: BluetoothState) = when (this) {
			BluetoothAdapter.STATE_ON -> BluetoothState.ENABLED
			BluetoothAdapter.STATE_OFF -> BluetoothState.DISABLED
			else -> fallback
		}
	}
}
