/*
 * Checks WorkplaceSetupActivity under Robolectric against the application's settings object, which
 * outlives each activity built by open(). Tests write settings before opening an activity and read
 * them back after driving its views. The views covered are the height picker and unit switch, the
 * pager steps that store sit and stand presets, the finish buttons, the fragments placed beside
 * the pager, and the formatters and rounding behind the labels.
 */
package at.eldavan.logiclink.app.workplace

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.deskcontrol.DeskControlFragment
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.settings.SettingsPreferences
import at.eldavan.logiclink.app.workplace.tooltips.ToolTipsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class WorkplaceSetupActivityTest {
    private val settings = (RuntimeEnvironment.getApplication() as LogicLinkApplication).settings

    private fun open(): WorkplaceSetupActivity = Robolectric.buildActivity(WorkplaceSetupActivity::class.java).setup().get()

    private fun text(activity: WorkplaceSetupActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun bodyHeightStartsAt172AndFollowsUnitAndPicker() {
        val activity = open()
        val picker = activity.findViewById<NumberPicker>(R.id.pickerViewNumberPicker)!!
        assertEquals(172, picker.value)
        assertEquals(172, settings.height)
        assertEquals("172", text(activity, R.id.pickerLabelScaledUpNumber))

        // The switch changes the stored unit, and the label then shows the same body height in
        // inches.
        activity.findViewById<Switch>(R.id.unitSwitch)!!.performClick()
        assertEquals(LengthUnit.INCH, settings.measurementUnit)
        assertEquals("67.8", text(activity, R.id.pickerLabelScaledUpNumber))

        // what the wheel does when it stops on a new value
        ReflectionHelpers.callInstanceMethod<Unit>(picker, "setValueInternal",
                ClassParameter.from(Int::class.javaPrimitiveType, 180), ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // Passing true to setValueInternal makes NumberPicker notify its value-change listener,
        // which the public setValue does not do; that is how the activity gets to store 180.
        assertEquals(180, settings.height)
        assertEquals("70.9", text(activity, R.id.pickerLabelScaledUpNumber))
    }

    @Test
    fun sittingAndStandingStepsStoreThePresetsInMillimetresWhateverTheUnit() {
        // Each case gives a body height, a unit and the expected sitting and standing presets in
        // millimetres; the INCH case must still store millimetres.
        for ((bodyHeight, unit, presets) in listOf(Triple(180, LengthUnit.CENTIMETER, 710 to 1160), Triple(160, LengthUnit.INCH, 630 to 1030))) {
            settings.height = bodyHeight
            settings.observeUnit().accept(unit)
            val pager = open().findViewById<ViewPager>(R.id.viewPager)!!
            // Every page from 1 to 6 is visited in turn, as swiping through the steps would.
            for (page in 1..6) pager.currentItem = page
            // The cast exposes the stored presets and fails if settings is of another type.
            val stored = settings as SettingsPreferences
            assertEquals(presets, stored.sittingHeight to stored.standingHeight)
        }
    }

    @Test
    fun finishButtonsRecordSetupCompletedOnlyOnce() {
        var activity = open()
        // The right button records the setup as presented and finishes; after the flag is reset,
        // the left button finishes without setting it.
        activity.findViewById<View>(R.id.workplaceAnimationRightButton)!!.performClick()
        assertEquals(true, settings.welcomePresented)
        assertTrue(activity.isFinishing)

        settings.welcomePresented = false
        activity = open()
        activity.findViewById<View>(R.id.workplaceAnimationLeftButton)!!.performClick()
        assertEquals(false, settings.welcomePresented)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun motionStatusTooltipsAndDeskControlShowBesideIt() {
        val fragments = open().supportFragmentManager
        assertTrue(fragments.findFragmentByTag("MOTION_STATUS") is WorkplaceAnimationFragment)
        assertTrue(fragments.findFragmentByTag("TOOLTIPS") is ToolTipsFragment)
        assertTrue(fragments.findFragmentByTag("DESK_CONTROL")!!.isVisible)
        assertTrue(fragments.findFragmentByTag("DESK_CONTROL") is DeskControlFragment)
    }

    @Test
    fun inchLabelRoundsToOneDecimalHalfToEven() {
        val activity = open()
        // Inch labels have one decimal and centimetre labels none.
        assertEquals("39.4", activity.inchFormatter.format(100))
        assertEquals("86.3", activity.inchFormatter.format(219))
        assertEquals("172", activity.cmFormatter.format(172))
        // roundTo rounds halves to even: 0.25 to one place gives 0.2, and 67.5 to no places gives
        // 68.0.
        assertEquals(0.2, activity.roundTo(0.25, 1), 0.0)
        assertEquals(68.0, activity.roundTo(67.5, 0), 0.0)
    }
}
