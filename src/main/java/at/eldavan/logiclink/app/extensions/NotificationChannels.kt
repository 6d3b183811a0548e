/*
 * Registers the app's two notification channels on Android O and later and exposes their ids for
 * notification builders. createChannels is the entry point; it calls one builder per channel,
 * which picks name, description, importance and badge, and both funnel into createChannel for the
 * shared vibration, light, badge and lock-screen settings. On older versions nothing is created.
 */
package at.eldavan.logiclink.app.extensions

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import at.eldavan.logiclink.app.R

class NotificationChannels {
    companion object NotificationChannelsCompanion {
        /**
         * Both ids are built once from NotificationManager's canonical class name plus a fixed
         * suffix, so they stay the same across launches.
         */
        private val generalChannelId = "{${NotificationManager::class.java.canonicalName}.general"

        val general get() = generalChannelId

        private val reminderChannelId = "{${NotificationManager::class.java.canonicalName}.reminder"

        val reminder get() = reminderChannelId


        /**
         * On O and later a notification posted to a channel id that was never created is not
         * shown, so this must run before general or reminder notifications are posted.
         */
        fun createChannels(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            createGeneralChannel(context)
            createReminderChannel(context)
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createGeneralChannel(context: Context) {
            val channelId = general
            val channelName = context.getString(R.string.notification_channel_general_name)
            // The description string is formatted with the app name as its argument.
            val channelDescription = context.getString(
                    R.string.notification_channel_general_description,
                    context.getString(R.string.app_name))
            // Low importance without a badge; reminders below use high importance and show a
            // badge.
            val channelPriority = NotificationManager.IMPORTANCE_LOW
            val channelBadge = false

            createChannel(context, channelId, channelName, channelDescription, channelPriority, channelBadge)
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createReminderChannel(context: Context) {
            val channelId = reminder
            val channelName = context.getString(R.string.notification_channel_reminder_name)
            val channelDescription = context.getString(R.string.notification_channel_reminder_description)
            val channelPriority = NotificationManager.IMPORTANCE_HIGH
            val channelBadge = true

            createChannel(context, channelId, channelName, channelDescription, channelPriority, channelBadge)
        }

        private fun createChannel(context: Context, channelId: String, channelName: String, channelDescription: String,
                                  channelPriority: Int, channelBadge: Boolean) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            val channel = NotificationChannel(channelId, channelName, channelPriority)
            channel.description = channelDescription

            // Configure the notification channel.
            channel.vibrationPattern = longArrayOf(0, 500, 500, 500, 500, 500)
            channel.enableVibration(true)
            channel.lightColor = ContextCompat.getColor(context, R.color.base_primary)
            channel.enableLights(true)

            // Icon Badge
            channel.setShowBadge(channelBadge)

            // Lockscreen Visibility
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            // The !! throws if the system returns no NotificationManager.
            notificationManager!!.createNotificationChannel(channel)
        }
    }
}
