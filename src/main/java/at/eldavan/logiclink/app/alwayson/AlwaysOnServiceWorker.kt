package at.eldavan.logiclink.app.alwayson

import timber.log.Timber
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.work.Worker

abstract class AlwaysOnServiceWorker : Worker() {
    // Written by the main-thread connection callback and polled by the worker thread.
    @Volatile
    private var alwaysOnService: AlwaysOnService? = null
    private var bound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Timber.d("Always on service connected %s %s", name?.flattenToString(), binder?.toString())
            // A binder of another type leaves the field null, so the wait below times out.
            val localBinder = binder as? AlwaysOnService.LocalBinder
            if (localBinder != null)
                alwaysOnService = localBinder.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.d("Always on service disconnected %s", name?.flattenToString())
            alwaysOnService = null
        }
    }

    /**
     * Must run off the main thread, because connection callbacks arrive on the main thread and the
     * wait would always time out. Returns null if nothing connects within about 1.1 s.
     */
    protected fun bindAlwaysOnService(): AlwaysOnService? {
        if (alwaysOnService != null) return alwaysOnService

        // Not bound yet, so bind the service (creating it if needed)
        Timber.d("Binding always on service...")
        bound = applicationContext.bindService(
            Intent(
                applicationContext,
                AlwaysOnService::class.java
            ), serviceConnection, Context.BIND_AUTO_CREATE
        )

        // Wait for the service to be connected (at most 11 times 100 ms)
        for (i in 0..10) {
            if (alwaysOnService != null)
                break

            Thread.sleep(100)
        }

        if (alwaysOnService != null)
            Timber.d("Bound always on service successfully!")
        else
            Timber.d("Bound always on service not bound!")

        return alwaysOnService
    }

    protected fun unbindAlwaysOnService() {
        // Returns early when no bind was requested; a bind whose connection did not arrive in
        // time is released too.
        if (!bound) return
        Timber.d("Unbinding always on service...")

        applicationContext.unbindService(serviceConnection)
        bound = false
    }

    override fun onStopped(wasCancelled: Boolean) {
        super.onStopped(wasCancelled)
        Timber.d("Stopped (cancelled: %s)", wasCancelled.toString())
        // Releases the binding taken by bindAlwaysOnService.
        unbindAlwaysOnService()
    }

    companion object
}
