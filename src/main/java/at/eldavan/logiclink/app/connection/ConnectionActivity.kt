/*
 * Shows the connection fragment and, while the screen is in front, keeps the always-on service's
 * connection keep-alive disabled, enabling it again when the screen pauses. Resume binds the
 * service, and pause enables keep-alive before unbinding. Binding is asynchronous, so the service
 * reference is only filled in by the service connection, which disables keep-alive only if the
 * activity is still resumed. The service reference and the bound and resumed flags are shared
 * between the lifecycle callbacks and that connection.
 */
package at.eldavan.logiclink.app.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.replaceFragment

/**
 * Hosts the connection fragment and binds the always-on service to control its keep-alive.
 */
class ConnectionActivity : BaseActivity() {
    companion object {}

    private var service: AlwaysOnService? = null
    private var bound = false
    /**
     * True only between onResume and onPause; read when the service connects.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connection_activity)
        addConnectionFragment()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        bindAlwaysOn()
        disableKeepAlive()
    }

    override fun onPause() {
        resumed = false
        // Keep-alive is enabled before unbinding, because unbindAlwaysOn clears the service
        // reference and the call would then do nothing.
        enableKeepAlive()
        unbindAlwaysOn()
        super.onPause()
    }

    override fun onDestroy() {
        unbindAlwaysOn()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addConnectionFragment() {
        // An instance already registered under the tag is reused rather than created again.
        var fragment = supportFragmentManager.findFragmentByTag("CONNECTION") as? ConnectionFragment
        if (fragment == null) {
            fragment = ConnectionFragment()
        }
        replaceFragment(R.id.container, fragment, "CONNECTION")
    }

    private fun bindAlwaysOn() {
        // The result only says whether binding started; the service itself arrives later in
        // onServiceConnected.
        bound = bindService(Intent(this@ConnectionActivity, AlwaysOnService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindAlwaysOn() {
        // Guarded by the bound flag, so the unbind from onPause and the one from onDestroy
        // together unbind at most once per bind, also when the service has not arrived yet.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
        service = null
    }

    private fun disableKeepAlive() {
        service?.connectionKeepAlive?.disable()
    }

    private fun enableKeepAlive() {
        service?.connectionKeepAlive?.enable()
    }

    /**
     * Establishes the connection to the AlwaysOnService.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val localBinder = binder as? AlwaysOnService.LocalBinder
            if (localBinder != null) {
                service = localBinder.service
                // The connection may arrive after onPause, and this check keeps keep-alive enabled
                // for a screen no longer in front.
                if (resumed) {
                    disableKeepAlive()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }
}
