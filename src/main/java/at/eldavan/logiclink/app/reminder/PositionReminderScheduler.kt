/*
 * Reminds the user to switch desk position after a set time, for as long as the desk stays
 * connected and the user stays active. start() only watches connection events. Each CONNECTED
 * event subscribes to the reminder settings and to the user status, and a disconnect tears both
 * down. A new valid position is stored in currentPosition and lastPositionTime, and a reminder for
 * the opposite position is then booked twice: as tagged WorkManager work and as an exact alarm to
 * AlarmReciever. Callbacks run on observationScheduler, so this shared state changes on that
 * thread.
 */
package at.eldavan.logiclink.app.reminder

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.NotificationChannels
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.observeStatus

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Everything after the first three parameters has a default, so the notification builder, the
 * schedulers and WorkManager can be replaced. The default factory opens the app's launch intent,
 * takes its text from newPosition.notificationTextResource, and cancels itself when tapped.
 */
class PositionReminderScheduler (private val context: Context,
                                 private val settings: SettingsRxSettings,
                                 private val logicLink: LogicLink2,
                                 private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context),
                                 private val notificationFactory: (DeskPosition) -> Notification = { newPosition: DeskPosition ->
                                     val notificationIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                                     val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0)

                                     val builder = NotificationCompat.Builder(context, channelId)

                                     val notificationTextResource = newPosition.notificationTextResource
                                     val color = ContextCompat.getColor(context, R.color.base_primary)

                                     builder.setContentTitle(context.getText(R.string.reminder_notification_title))
                                     builder.setContentText(context.getText(notificationTextResource))
                                     builder.setTicker(context.getText(notificationTextResource))
                                     builder.setSmallIcon(R.drawable.ic_notification)
                                     builder.setColor(color)
                                     builder.setAutoCancel(true)
                                     builder.setVibrate(longArrayOf(0, 500, 500, 500, 500, 500))
                                     builder.setLights(color, 500, 500)
                                     builder.setContentIntent(pendingIntent)

                                     // Build the final notification and return it.
                                     builder.build()
                                 },
                                 private val executionScheduler: Scheduler = Schedulers.io(),
                                 private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
                                 private val workManager: WorkManager = WorkManager.getInstance()
){
    // Each holder is replaced only through its setter, which disposes the previous subscription
    // first.
    private var connectivitySubscription: Disposable? = null
    private var settingsSubscriptions: CompositeDisposable? = null
    private var positionSubscription: Disposable? = null
    private val subscriptions = CompositeDisposable()
    // Makes start() and stop() return early when repeated.
    private var running = false

    // Hold the last valid position reached while active and when it was reached; the interval
    // subscription reads both to reschedule, and both are null while the user is inactive.
    private var currentPosition: DeskPosition? = null
    private var lastPositionTime: Date? = null


    fun isRunning(): Boolean {
        return running
    }

    fun start(){
        if (running) return;

        running = true
        Timber.d("enabled")

        // Settings and position are subscribed only after a CONNECTED event arrives.
        observeConnectivity()
    }

    fun stop(){
        if (!running) return;

        running = false

        // Connectivity is disposed right after position so that no later CONNECTED event can
        // subscribe again during teardown.
        stopObservingPosition()
        stopObservingConnectivity()
        stopObservingSettings()
        cancelAllNotifications()

        subscriptions.clear()

        Timber.d("disabled")
    }

    // Keeps at most one live connection subscription; passing null only disposes the current one.
    private fun setConnectivitySubscription(subscription: Disposable?){
        connectivitySubscription?.dispose()
        connectivitySubscription = subscription
    }

    private fun observeConnectivity() {
        Timber.d("startObservingConnectivity")

        setConnectivitySubscription(logicLink.observeEvents().
            subscribeOn(executionScheduler).
            observeOn(observationScheduler).
            subscribe{
                Timber.d("connectivity changed: $it")
                // A CONNECTED event after a reconnect subscribes both again; the setters dispose
                // the old subscriptions, so they do not pile up.
                if (it == ConnectionState.CONNECTED) {
                    observeReminderSettings()
                    observePosition()
                }
                else if (it == ConnectionState.DISCONNECTED || it == ConnectionState.CONNECTION_LOST ){
                    stopObservingPosition()
                    stopObservingSettings()
                    cancelAllNotifications()
                }
            })
    }

    private fun stopObservingConnectivity(){
        setConnectivitySubscription(null)
        Timber.d("stopObservingConnectivity")
    }


    private fun setSettingsSubscriptions(subscriptions: CompositeDisposable?){
        settingsSubscriptions?.dispose()
        settingsSubscriptions = subscriptions
    }

    fun observeReminderSettings(){
        Timber.d("startObservingReminderSettings")

        // Each call builds a new composite, and the setter disposes the previous set.
        val subscriptions = CompositeDisposable()

        subscriptions.add(settings.enabledRelay
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .subscribe({
                Timber.d("reminders enabled: $it")

                // Turning reminders off clears pending and shown reminders; turning them on
                // schedules nothing here and waits for the next position change.
                if (!it) {
                    cancelAllNotifications()
                }
            }))

        subscriptions.add(settings.intervalRelay
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .filter(Predicate<Long> {
                // A zero or negative interval never triggers a reschedule.
                settings.isRemindersEnabled && it > 0
            })
            .subscribe { interval ->
                Timber.d("interval changed: $interval");

                //Reschedule pending notification
                val position = currentPosition ?: return@subscribe
                val newPosition = position.opposite() ?: return@subscribe
                val time = lastPositionTime ?: return@subscribe

                schedulePositionReminder(newPosition, time, interval)
            })

        setSettingsSubscriptions(subscriptions)
    }

    private fun stopObservingSettings(){
        setSettingsSubscriptions(null)
        Timber.d("stopObservingReminderSettings")
    }


    private fun setPositionSubscription(subscription: Disposable?){
        positionSubscription?.dispose()
        positionSubscription = subscription
    }

    private fun observePosition() {
        Timber.d("startObservingPosition")

        setPositionSubscription(logicLink.observeStatus().
            subscribeOn(executionScheduler).
            observeOn(observationScheduler).
            subscribe{
                onPositionChanged(it)
            })

    }

    private fun stopObservingPosition(){
        // Clearing currentPosition makes the first status after subscribing again count as a
        // change.
        setPositionSubscription(null)
        cancelPendingNotification()
        currentPosition = null

        Timber.d("stopObservingPosition")
    }

    private fun onPositionChanged(status: UserStatus){

        val now = Date()
        val position = status.deskPosition

        Timber.d("position changed: ${status.deskPosition} ${status.userActivity}")

        // Any non-ACTIVE status drops tracking, so the next active status starts a new timer even
        // for the same position.
        if (status.userActivity != UserActivity2.ACTIVE){
            cancelPendingNotification()
            currentPosition = null
            lastPositionTime = null
            Timber.d("ignore inactive position")
        }
        else if (position != DeskPosition.INVALID && (position != currentPosition)) {
            val remindersEnabled = settings.isRemindersEnabled
            // A null interval becomes -1, which fails the check below and schedules nothing.
            val interval = settings.interval ?: -1L

            currentPosition = position
            lastPositionTime = now

            // Removes the shown reminder and the pending reminder for the previous position.
            cancelAllNotifications()

            if (remindersEnabled && interval > 0) {
                schedulePositionReminder(position.opposite()!!, now, interval)
            }
        }
        else {
            Timber.d("ignore invalid/same position")
        }
    }

    // Disables the receiver and cancels its alarm; the intent and request code 1 match
    // scheduleAlarm so that the same PendingIntent is found.
    private fun cancelAlarm(){
        val receiver = ComponentName(context, AlarmReciever::class.java)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP)

        val intent = Intent(context, AlarmReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val almrmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        almrmManager.cancel(pendingIntent)
        pendingIntent.cancel()

    }

    private fun scheduleAlarm (delay: Long){
        val currentTime = Calendar.getInstance()
        val date = Date()

        val datePicker = Calendar.getInstance()

        // Splits delay into clock parts; 5,400,000 ms gives 0 seconds, 30 minutes and 1 hour, with
        // hours taken modulo 24.
        val secondsParse = (delay /1000).toInt() % 60
        val minutsParse = (delay /(1000*60) % 60).toInt()
        val hoursParse = (delay /(1000*60*60) % 24).toInt()

        // Adds the parts to the current local clock fields; Calendar is lenient by default, so
        // minute 50 plus 30 rolls over to the next hour at minute 20.
        datePicker.set(Calendar.HOUR_OF_DAY, date.hours + hoursParse)
        datePicker.set(Calendar.MINUTE, date.minutes + minutsParse)
        datePicker.set(Calendar.SECOND, date.seconds + secondsParse)


        cancelAlarm()

        // A target already past is moved to the next day.
        if (datePicker.before(currentTime))
            datePicker.add(Calendar.DATE, 1)
        val receiver = ComponentName(context, AlarmReciever::class.java)
        val pm = context.packageManager
        // The receiver must be enabled again because cancelAlarm above disabled it.
        pm.setComponentEnabledSetting(receiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP)

        val intent = Intent(context, AlarmReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // RTC_WAKEUP fires at wall-clock time even if the device sleeps.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, datePicker.timeInMillis, pendingIntent)

    }

    fun schedulePositionReminder(newPosition: DeskPosition, since: Date, interval: Long){
        val now = Date()

        // For since 10:00:00, interval 1,800,000 ms and now 10:20:00, delay is 600,000 ms.
        val delay = (since.time + interval) - (now.time)

        Timber.d("scheduling $newPosition in $delay ms")

        // An overdue reminder is shown at once and rescheduled from now. The recursive call then
        // has delay equal to interval, which is positive, so the recursion stops after one level.
        if (delay <= 0){
            showPositionNotification(newPosition)

            //Reschedule
            if (interval > 0)
                schedulePositionReminder(newPosition, now, interval)

            return
        }

        // The worker receives the position code and the interval under keys that
        // PositionChangeReminderNotifier defines.
        val data = Data.Builder().
            putInt(PositionChangeReminderNotifier.positionArgumentKey, newPosition.code).
            putLong(PositionChangeReminderNotifier.intervalArgumentKey, interval).build()

        val request = OneTimeWorkRequest.Builder(PositionChangeReminderNotifier::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(data)
            .addTag("PositionChangeReminder")
            .build()

        // Old tagged work and the old alarm are cancelled before the new ones are set, so only the
        // latest reminder stays pending.
        cancelPendingNotification()

        val cal = Calendar.getInstance()
        cal.set(2019, Calendar.MAY, 5, 16, 0)

        scheduleAlarm(delay)


       workManager.enqueue(request)
    }

    fun showPositionNotification(newPosition: DeskPosition){
        val notification = notificationFactory(newPosition)

        Timber.d("show $newPosition")

        // Using one id replaces any reminder already shown.
        notificationManager.cancel(R.id.notification_change_position)
        notificationManager.notify(R.id.notification_change_position, notification)
    }

    // Pending means the alarm plus the queued work; cancelActiveNotification removes the reminder
    // already shown.
    private fun cancelPendingNotification(){
        cancelAlarm()
        workManager.cancelAllWorkByTag("PositionChangeReminder")
        Timber.d("cancelPendingNotification")
    }

    private fun cancelActiveNotification(){
        cancelAlarm()
        notificationManager.cancel(R.id.notification_change_position)
        Timber.d("cancelActiveNotification")
    }

    private fun cancelAllNotifications(){
        cancelAlarm()
        cancelPendingNotification()
        cancelActiveNotification()
        Timber.d("cancelAllNotifications")
    }

    // Used by the default notification factory.
    companion object {
        private val channelId = NotificationChannels.reminder
    }
}
