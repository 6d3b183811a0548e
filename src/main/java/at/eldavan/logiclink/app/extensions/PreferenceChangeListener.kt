package at.eldavan.logiclink.app.extensions

import android.content.SharedPreferences
import io.reactivex.ObservableEmitter

internal class PreferenceChangeListener(private val emitter: ObservableEmitter<String>) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // No key is passed on once emitter.isDisposed is true. A null key (all preferences cleared) throws.
        if (emitter.isDisposed) return

        emitter.onNext(key!!)
    }
}
