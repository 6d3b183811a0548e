/*
 * Tests the desk control fragment against the application's logicLink and the stub desk. RxJava's
 * io scheduler is replaced with a TestScheduler so drive timing is stepped by hand. show() adds
 * the fragment to a bare AppCompatActivity, and run() moves io time in 250 ms steps while draining
 * the main looper. The tests hold and release the up and down buttons, answer the auto drive
 * disclaimer for the preset buttons, and check the shown height in centimetres and inches. They
 * also check that the buttons stay disabled until a desk is connected.
 */
package at.eldavan.logiclink.app.deskcontrol

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.PermissionDialogFragment
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclink.rx.connectDevice
import deskstub.ShadowLLInterface
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeskControlFragmentTest {
    private val io = TestScheduler()
    private lateinit var app: LogicLinkApplication
    private lateinit var fragment: DeskControlFragment

    @Before
    fun setUp() {
        // Installed before the app is fetched, so every io subscription in these tests uses this
        // scheduler. tearDown resets the plugins afterwards.
        RxJavaPlugins.setIoSchedulerHandler { io }
        app = RuntimeEnvironment.getApplication() as LogicLinkApplication
        // Preset heights are in millimetres: sitting 650 and standing 800. The standing preset is
        // checked against 800 below.
        app.settings.observeSittingHeight().accept(650)
        app.settings.observeStandingHeight().accept(800)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun show() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = DeskControlFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        run(0)
    }

    private fun connect() = app.logicLink.connectDevice(Device2(ShadowLLInterface.DESK_ADDRESS.copyOfRange(1, 7))).blockingAwait()
    private fun run(millis: Long) {
        // Step 0 only drains pending work; each later step adds 250 ms. So run(1000) makes five
        // passes covering 1000 ms of io time, and run(0) makes one pass with no time.
        for (step in 0..millis / 250) {
            io.advanceTimeBy(if (step == 0L) 0 else 250, TimeUnit.MILLISECONDS)
            // A main-thread step may subscribe on io again, and back.
            repeat(2) { shadowOf(Looper.getMainLooper()).idle(); io.triggerActions() }
        }
    }
    private fun view(id: Int) = fragment.view!!.findViewById<View>(id)!!
    private fun touch(id: Int, vararg actions: Int) = actions.forEach { view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
    private val shown get() = (view(R.id.heightTextView) as TextView).text.toString()
    /**
     * Whole centimetres by integer division; for example, 655 mm shows as "65 cm".
     */
    private fun cm(millimetres: Int) = "${millimetres / 10} cm"
    private fun answerDisclaimer(button: Int) {
        run(0)
        // The disclaimer is a child dialog fragment tagged autoDriveDisclaimer. The run(0) before
        // lets it be shown, and the run(0) after lets the answer take effect.
        val dialog = fragment.childFragmentManager.findFragmentByTag("autoDriveDisclaimer") as PermissionDialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        run(0)
    }

    @Test
    fun holdDrivesUpAndDownPresetDrivesToStandingAfterAcceptInTheSetUnit() {
        connect()
        show()
        val start = app.logicLink.getHeight()
        assertEquals(cm(start), shown)

        touch(R.id.upButton, MotionEvent.ACTION_DOWN)
        run(1000)
        // Holding up for 1000 ms raises the desk by 40 mm, and the text follows before the button
        // is released.
        assertEquals(cm(start + 40), shown)
        touch(R.id.upButton, MotionEvent.ACTION_UP)
        run(1000)
        assertEquals(start + 40, app.logicLink.getHeight())
        touch(R.id.downButton, MotionEvent.ACTION_DOWN)
        run(500)
        touch(R.id.downButton, MotionEvent.ACTION_CANCEL)
        run(1000)
        // Holding down for 500 ms lowers the desk by 20 mm; a cancel event stops the drive just as
        // a release does.
        assertEquals(cm(start + 20), shown)

        touch(R.id.standingButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        answerDisclaimer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, app.settings.autoDriveEnabled)
        run(60_000)
        assertEquals(800, app.logicLink.getHeight())

        app.settings.observeUnit().accept(LengthUnit.INCH)
        run(0)
        // 800 mm is 31.496 in, shown as 31.5. The expected text is built with String.format so it
        // follows the default locale's decimal mark.
        assertEquals(String.format("%.1f in", 31.5), shown)
    }

    @Test
    fun declinedDisclaimerDrivesNotAndNoDeskDisablesTheButtons() {
        show()
        // Without a desk, the height text is empty and both the manual and preset buttons are
        // disabled.
        assertEquals("", shown)
        assertFalse(view(R.id.upButton).isEnabled || view(R.id.sittingButton).isEnabled)
        connect()
        run(0)
        assertTrue(view(R.id.upButton).isEnabled && view(R.id.sittingButton).isEnabled)
        val start = app.logicLink.getHeight()

        touch(R.id.sittingButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        answerDisclaimer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(false, app.settings.autoDriveEnabled)
        // A second tap after declining does not drive, so run(5000) leaves the height unchanged.
        touch(R.id.sittingButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        run(5000)
        assertEquals(start, app.logicLink.getHeight())
    }
}
