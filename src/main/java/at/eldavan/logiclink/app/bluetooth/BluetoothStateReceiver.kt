package at.eldavan.logiclink.app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.subjects.BehaviorSubject

/**
 * This class receives broadcasts of state changes.
 * Each received state is pushed to the subject.
 */
open class BluetoothStateReceiver : BroadcastReceiver() {
	/**
	 * Replays the last received state to new subscribers.
	 */
	open val subject: BehaviorSubject<Int> = BehaviorSubject.create()

	override fun onReceive(context: Context?, intent: Intent?) {
		intent ?: return
		// Other actions are ignored. A missing EXTRA_STATE is read as STATE_OFF.
		when (intent.action) {
			BluetoothAdapter.ACTION_STATE_CHANGED ->
				intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.STATE_OFF).also { subject.onNext(it) }
		}
	}
}
