package at.eldavan.logiclink.app.extensions

import android.content.SharedPreferences
import io.reactivex.l

internal class PreferenceChangeListener(private val emitter: l<String>) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // No key is passed on once emitter.c() is true. A null key is forwarded unchanged.
        if (emitter.c()) return

        emitter.a(key)
    }
}
