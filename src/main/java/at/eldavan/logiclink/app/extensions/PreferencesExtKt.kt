package at.eldavan.logiclink.app.extensions

import android.content.SharedPreferences
import io.reactivex.k
import io.reactivex.l
import io.reactivex.m

/**
 * The listener is also kept in listeners because preferences hold registered listeners only
 * weakly. Without that strong reference it could be collected and stop reporting.
 */
fun SharedPreferences.observeKeyChanges(listeners: ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>): k<String> {
    return k.a(object : m<String> {
        override fun a(emitter: l<String>) {
            val listener = PreferenceChangeListener(emitter)

            // Undoes both steps below.
            val disposable = io.reactivex.b.c.a(Runnable {
                listeners.remove(listener)
                unregisterOnSharedPreferenceChangeListener(listener)
            })

            listeners.add(listener)
            registerOnSharedPreferenceChangeListener(listener)

            emitter.a(disposable)
        }
    })
}
