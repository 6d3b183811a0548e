/*
 * Robolectric tests of AlwaysOnService against the ShadowLLInterface desk stub, covering start-up,
 * motion logging into MotionDataPoint, the keep-alive reconnect and login, and position reminders.
 * Helpers connect and register a fixed key, drive the desk on virtual time, and break the link
 * with loseLink; results are read after idling the main looper or, where work crosses threads,
 * through await.
 */
package at.eldavan.logiclink.app.alwayson

import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.bluetooth.BluetoothStateReceiver
import at.eldavan.logiclink.app.extensions.NotificationChannels
import at.eldavan.logiclink.app.reminder.PositionChangeReminderNotifier
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.device.ConnectionState
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.rx.connectDevice
import at.eldavan.logiclink.rx.observeEvents
import at.eldavan.logiclink.rx.registerUser
import at.eldavan.logiclink.rx.rxDriveTo
import deskstub.ShadowLLInterface
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlwaysOnServiceTest {
    private val app = RuntimeEnvironment.getApplication() as LogicLinkApplication
    private val settings = app.settings as SettingsPreferences
    /**
     * Bytes 1 to 6 of the stub's address, six in all, form the desk address.
     */
    private val desk = Device2(ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7))
    /**
     * One fixed key is both registered and stored as the user id, so getStatus().userId can be
     * compared with it.
     */
    private val key = ByteArray(32) { 7 }
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper (where desk callbacks and service connections arrive) until done. */
    private fun await(done: () -> Boolean) {
        // Each round sleeps 10 ms, so 500 rounds give the condition about five seconds before the
        // test fails.
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Creates the service, lets workers bind it (Robolectric's part as host), then starts it. */
    private fun startService(): AlwaysOnService {
        val controller = Robolectric.buildService(AlwaysOnService::class.java).create()
        // Later bindService calls for this component then receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AlwaysOnService::class.java), controller.get().onBind(null))
        return controller.startCommand(0, 0).get()
    }

    private fun connectAndLogin() {
        // blockingAwait blocks until each step completes and rethrows its error, so a failed
        // connect or login fails the test here.
        app.logicLink.connectDevice(desk).blockingAwait()
        app.logicLink.registerUser(key, false).blockingAwait()
        idle()
    }

    private fun driveTo(height: Int) {
        // On a TestScheduler, advancing ten seconds runs at once whatever the drive scheduled
        // within that span.
        val scheduler = TestScheduler()
        app.logicLink.rxDriveTo(height, 100, scheduler).test()
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        idle()
    }

    private fun reminderText() = notifications.getNotification(R.id.notification_change_position)
            ?.extras?.getCharSequence("android.text")?.toString()

    @Test
    fun appStartCreatesChannelsRegistersTheTrackerAndStartsTheService() {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(manager.getNotificationChannel(NotificationChannels.general))
        assertNotNull(manager.getNotificationChannel(NotificationChannels.reminder))
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BluetoothStateReceiver })
        assertEquals(AlwaysOnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val service = startService()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(service.connectionKeepAlive.isEnabled)
        assertTrue(service.positionChangeReminder.isRunning())
    }

    @Test
    fun motionLoggingStoresPositionChangesAndOneAbsentPointWhenTheDeskIsLost() {
        val since = Date()
        startService()
        connectAndLogin()
        // The test expects login to record SITTING, the drive to 900 to record STANDING and the
        // lost link to add exactly one ABSENT.
        driveTo(900)
        ShadowLLInterface.loseLink()
        idle()
        val motions = MotionDataPoint.query { it.between("timestamp", since, Date()) }.map { it.motion }
        assertEquals(listOf(MotionType.SITTING, MotionType.STANDING, MotionType.ABSENT), motions)
    }

    @Test
    fun afterAReconnectEachStatusIsStoredOnceAndNoneWhileTheLinkIsLost() {
        val service = startService()
        connectAndLogin()
        driveTo(900)
        settings.activeDevice = desk.address
        settings.setUserId(key)
        var connects = 0
        // skip(1) ignores the first state emitted after subscribing, so connects counts only later
        // CONNECTED states.
        app.logicLink.observeEvents().skip(1).subscribe { if (it == ConnectionState.CONNECTED) connects++ }
        ShadowLLInterface.loseLink()
        // the keep-alive's reconnect connects once
        await { connects == 1 && app.logicLink.getStatus().userId.contentEquals(key) }
        // Idling about half a second more gives a second reconnect room to appear, which the next
        // line rules out.
        repeat(50) { idle(); Thread.sleep(10) }
        assertEquals(1, connects)
        // since is taken after the reconnect, so the list holds only what follows: the drive to
        // 700 and the next loss.
        val since = Date()
        driveTo(700)
        service.connectionKeepAlive.disable()
        ShadowLLInterface.loseLink()
        idle()
        // the desk reports standing / active while the link is lost
        val callback = Class.forName("at.eldavan.logiclinklib.LLInterface").getDeclaredMethod("UserCallback", ByteArray::class.java)
        callback.isAccessible = true
        // The 34 bytes follow the layout UserState reads: the key, then position 2, which is
        // STANDING, and activity 1, which is ACTIVE. The expected list has no STANDING, so this
        // report must not be stored.
        callback.invoke(null, key.copyOf(34).also { it[32] = 2; it[33] = 1 })
        val motions = MotionDataPoint.query { it.between("timestamp", since, Date()) }.map { it.motion }
        assertEquals(listOf(MotionType.SITTING, MotionType.ABSENT), motions)
    }

    @Test
    fun keepAliveReconnectsTheStoredDeskAndLogsTheUserIn() {
        startService()
        connectAndLogin()
        // Both are set before the loss because the test expects the keep-alive to reconnect to
        // activeDevice and log in with this key.
        settings.activeDevice = desk.address
        settings.setUserId(key)
        ShadowLLInterface.loseLink()
        await { app.logicLink.isConnected() && app.logicLink.getStatus().userId.contentEquals(key) }
    }

    @Test
    fun keepAliveDoesNothingWhileDisabled() {
        settings.activeDevice = desk.address
        settings.setUserId(key)
        // Only create runs here, with no start command; the test expects the lost link to stay
        // CONNECTION_LOST.
        Robolectric.buildService(AlwaysOnService::class.java).create()
        connectAndLogin()
        ShadowLLInterface.loseLink()
        repeat(50) { idle(); Thread.sleep(10) }
        assertEquals(ConnectionState.CONNECTION_LOST, app.logicLink.state)
    }

    @Test
    fun reminderAfterTheIntervalAsksToChangePositionAndAPositionChangeCancelsIt() {
        settings.isRemindersEnabled = true
        settings.setReminderInterval(300)
        startService()
        connectAndLogin()
        await { reminderText() != null }
        assertEquals(app.getString(R.string.reminder_notification_standup), reminderText())

        driveTo(900)
        assertNull(reminderText())
    }

    @Test
    fun anOverdueReminderShowsAtOnceAndIsRescheduled() {
        val service = startService()
        // Date(0) is the epoch, so with an interval of 60_000 the reminder is already overdue; the
        // test expects the sit-down text at once and a newly scheduled alarm.
        service.positionChangeReminder.schedulePositionReminder(DeskPosition.SITTING, Date(0), 60_000)
        assertEquals(app.getString(R.string.reminder_notification_sitdown), reminderText())
        assertNotNull(shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun theNotifierRefusesAnInvalidPositionOrAMissingInterval() {
        startService()
        connectAndLogin()
        // Two bad inputs: position 0 with an interval, and a STANDING code with no interval.
        // Neither is expected to post the reminder.
        for (data in listOf(Data.Builder().putInt("position", 0).putLong("interval", 1000).build(),
                Data.Builder().putInt("position", DeskPosition.STANDING.code).build())) {
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(PositionChangeReminderNotifier::class.java).setInputData(data).build())
        }
        // About half a second of idling lets the enqueued work run before the check.
        repeat(50) { idle(); Thread.sleep(10) }
        assertNull(reminderText())
    }
}
