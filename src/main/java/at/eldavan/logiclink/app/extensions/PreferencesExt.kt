/*
 * Turns SharedPreferences changes into an Observable of changed keys, one listener per subscriber.
 */
package at.eldavan.logiclink.app.extensions

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables

fun observeKeyChanges(preferences: SharedPreferences, listeners: ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>): Observable<String> {
    return Observable.create(object : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: ObservableEmitter<String>) {
            val listener = PreferenceChangeListener(emitter)

            val disposable = Disposables.fromRunnable(Runnable {
                listeners.remove(listener)
                preferences.unregisterOnSharedPreferenceChangeListener(listener)
            })

            // SharedPreferences holds its listeners weakly, so the caller's list keeps each one
            // reachable; disposing removes it from the list and then unregisters it.
            listeners.add(listener)
            preferences.registerOnSharedPreferenceChangeListener(listener)

            emitter.setDisposable(disposable)
        }
    })
}
