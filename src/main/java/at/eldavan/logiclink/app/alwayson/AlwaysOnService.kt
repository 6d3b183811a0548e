/*
 * Runs as a foreground service that keeps the app's background work alive. Each start command
 * stores its reminder scheduler and itself in the package-level globals, then posts a persistent
 * notification through startForeground. It then enables the connection keep-alive and motion sync
 * and starts the position reminder. onDestroy shuts these down in reverse order. The helpers are
 * lazy and are built on first access from the application's settings and logicLink. Bound clients
 * in the same process get the instance directly through LocalBinder.
 */
package at.eldavan.logiclink.app.alwayson

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.connection.keepalive.ConnectionKeepAlive
import at.eldavan.logiclink.app.extensions.NotificationChannels
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.activity.MotionStatusSync
import at.eldavan.logiclink.app.reminder.PositionReminderScheduler

/**
 * Service that keeps the application always on.
 */
class AlwaysOnService : Service() {

    private val binder = LocalBinder()

    /**
     * Throws IllegalStateException on first access when the application is not available. The
     * first access comes from the helpers built in onStartCommand.
     */
    val settings by lazy { logicLinkApplication?.settings ?: throw IllegalStateException("Application not given!") }
    val logicLink by lazy { logicLinkApplication?.logicLink ?: throw IllegalStateException("Application not given!") }
    val connectionKeepAlive by lazy { ConnectionKeepAlive(settings, logicLink) }
    val motionLogger by lazy { MotionStatusSync(logicLink) }
    val positionChangeReminder by lazy { PositionReminderScheduler(this, settings, logicLink) }

    /**
     * Swiping the app out of recents stops the service. Passing true removes the keep-alive
     * notification.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Set before any helper is started, while service is assigned only after all helpers are
        // running.
        globalReminder = this.positionChangeReminder

        showKeepAliveNotification()

        connectionKeepAlive.enable()
        motionLogger.enable()
        positionChangeReminder.start()

        service = this

        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read here, so a null intent on restart does no harm.
        return START_STICKY
    }

    /**
     * Stops the helpers in the reverse of their start order.
     */
    override fun onDestroy() {
        positionChangeReminder.stop()
        motionLogger.disable()
        connectionKeepAlive.disable()
        super.onDestroy()
    }

    private fun showKeepAliveNotification() {
        val notificationIntent = packageManager.getLaunchIntentForPackage(packageName)
        // Tapping the notification opens the app's launch activity.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0)

        val builder = NotificationCompat.Builder(applicationContext, notificationChannelId)
            .apply {
                setContentTitle(getText(R.string.notification_keep_alive_title))
                setContentText(getText(R.string.notification_keep_alive_message))
                setTicker(getText(R.string.notification_keep_alive_message))
                setSmallIcon(R.drawable.ic_notification)
                setColor(ContextCompat.getColor(applicationContext, R.color.base_primary))
                setContentIntent(pendingIntent)
            }

        // Must run on every start, because services started with startForegroundService have to
        // call startForeground promptly.
        startForeground(R.id.notification_keep_alive, builder.build())
    }

    companion object {
        private val notificationChannelId = NotificationChannels.general

        fun start(context: Context) {
            val intent = Intent(context, AlwaysOnService::class.java)

            // From API 26 a background app must use startForegroundService, which obliges the
            // service to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent)
            else
                context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, AlwaysOnService::class.java)
            context.stopService(intent)
        }
    }

    /**
     * Works only in the same process, since the service is returned directly and not through IPC.
     */
    inner class LocalBinder : Binder() {
        val service: AlwaysOnService
            get() = this@AlwaysOnService
    }
}
