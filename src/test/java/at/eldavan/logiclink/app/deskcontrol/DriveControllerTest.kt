/*
 * Checks that DriveController's drivingRelay turns true while a drive stream runs and back to
 * false when the stream errors or is disposed. It uses DemoLogicLink and one TestScheduler for
 * both of the controller's schedulers.
 */
package at.eldavan.logiclink.app.deskcontrol

import android.content.Context
import at.eldavan.logiclink.UnexpectedStatusException
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.connection.DemoLogicLink
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.rx.connectDevice
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DriveControllerTest {
    private val scheduler = TestScheduler()
    private val link = DemoLogicLink()
    private val settings = SettingsPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE))
    private val controller = DriveController(link, settings, scheduler, scheduler)

    @Test
    fun driveStreamsSetDrivingBackToFalseOnErrorAndDispose() {
        // No desk: the first command fails.
        val failed = controller.driveUp().test()
        scheduler.triggerActions()
        // drivingRelay is already true before the first command, which fails 250 ms later because
        // no desk is connected.
        assertEquals(true, controller.drivingRelay.value)
        scheduler.advanceTimeBy(250, TimeUnit.MILLISECONDS)
        failed.assertError(UnexpectedStatusException::class.java)
        assertEquals(false, controller.drivingRelay.value)

        link.connectDevice(Device2(byteArrayOf(1, 2, 3, 4, 5, 6))).blockingAwait()
        val drive = controller.driveTo(700).test()
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(true, controller.drivingRelay.value)
        // After one second of scheduler time the desk is at 640 and still driving toward 700, so
        // disposing stops the drive midway.
        assertEquals(640, link.getHeight())
        drive.dispose()
        assertEquals(false, controller.drivingRelay.value)
    }
}
