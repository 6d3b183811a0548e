/*
 * Holds app-wide singletons and starts background work for the process. The desk link, Bluetooth
 * tracker and settings are each built lazily on first access through their public getters, so
 * activities reach them through the application. onCreate registers the activity callbacks, crash
 * reporting, Realm and notification channels, then registers the Bluetooth tracker and starts
 * AlwaysOnService; each later activity resume requests that service again.
 */
package at.eldavan.logiclink.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate
import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.alwayson.AlwaysOnService
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import at.eldavan.logiclink.app.extensions.EmulatorDetector
import at.eldavan.logiclink.app.extensions.NotificationChannels
import at.eldavan.logiclink.app.bluetooth.BluetoothStateTracker
import at.eldavan.logiclink.connection.DemoLogicLink
import at.eldavan.logiclink.impl.LogicLinkController
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.realm.Realm

class LogicLinkApplication: Application() {

    /**
     * The implementation is chosen once, on first access: on an emulator the demo link is used,
     * otherwise a LogicLinkController built with this application.
     */
    private val logicLinkLazy = lazy<LogicLink2> { if (EmulatorDetector.isEmulator) DemoLogicLink() else LogicLinkController(this) }

    val logicLink: LogicLink2
        get() = logicLinkLazy.value

    private val bluetoothManagerLazy = lazy { BluetoothStateTracker() }

    val bluetoothManager: BluetoothStateTracker
        get() = bluetoothManagerLazy.value

    /**
     * Backed by this application's default shared preferences and created on first read of
     * settings.
     */
    private val settingsLazy = lazy { SettingsPreferences(PreferenceManager.getDefaultSharedPreferences(this)) }

    val settings: SettingsRxSettings
        get() = settingsLazy.value

    override fun onCreate() {
        super.onCreate()
        registerLifecycleCallbacks(this)
        Fabric.with(this, Crashlytics())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Set up Realm DB
        Realm.init(this)

        NotificationChannels.createChannels(this)

        // Reading bluetoothManager here creates the tracker before it is registered with the
        // application.
        bluetoothManager.register(this)

        AlwaysOnService.start(this)
    }

    override fun onTerminate() {
        AlwaysOnService.stop(this)
        super.onTerminate()
    }


    fun registerLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
    }

    class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
            // Every resume of any activity starts AlwaysOnService again, so the service is
            // requested whenever an activity of the app comes to the foreground.
            AlwaysOnService.start(activity.baseContext)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so MultiDex is installed before onCreate or any
        // lazy value loads classes.
        MultiDex.install(this)
    }

}
