/*
 * Tests SettingsPreferences over a "test" preferences file. Values given to its relays are written
 * to the preferences. Edits made directly to the preferences reach the relays once the main looper
 * runs. Plain properties are stored under fixed keys, and each key filter matches only its own
 * key.
 */
package at.eldavan.logiclink.app.settings

import android.content.Context
import android.os.Looper
import at.eldavan.logiclink.app.format.LengthUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPreferencesTest {
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    private val settings = SettingsPreferences(preferences)

    @Test
    fun relaysWriteThePreferencesAndFollowThem() {
        settings.observeUnit().accept(LengthUnit.INCH)
        settings.observeStandingHeight().accept(110)
        settings.observeSittingHeight().accept(72)
        settings.observeWorkingDays().accept(7)
        settings.intervalRelay.accept(45 * 60_000L)
        settings.enabledRelay.accept(true)
        settings.observeAutoDrive().accept(true)
        // The unit is stored as its index, and -1 would mean the key is missing.
        assertEquals(LengthUnit.INCH.index, preferences.getInt("unit", -1))
        assertEquals(110, settings.standingHeight)
        assertEquals(72, settings.sittingHeight)
        assertEquals(7, settings.workingDays)
        assertEquals(45 * 60_000L, settings.interval)
        assertTrue(settings.isRemindersEnabled)
        assertEquals(true, settings.autoDriveEnabled)

        // These edits go around SettingsPreferences, so the relays can only learn of them through
        // the preferences' change callbacks.
        preferences.edit().putInt("unit", LengthUnit.CENTIMETER.index).putInt("standingHeight", 120)
                .putInt("workingDays", 5).putBoolean("reminderNotifications", false).putBoolean("autoDrive", false).apply()
        // The change callbacks are delivered through the main looper, so the relays are read only
        // after it idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LengthUnit.CENTIMETER, settings.observeUnit().value)
        assertEquals(120, settings.observeStandingHeight().value)
        assertEquals(5, settings.observeWorkingDays().value)
        assertFalse(settings.enabledRelay.value!!)
        assertFalse(settings.observeAutoDrive().value!!)
    }

    @Test
    fun valuesAreKeptUnderTheirKeys() {
        // Null until the user id is first read. Reading it creates 32 bytes, later reads return
        // the same bytes, and the string form is contentToString.
        assertNull(settings.getUserIdAsString())
        val userId = settings.userId
        assertEquals(32, userId.size)
        assertArrayEquals(userId, settings.userId)
        assertEquals(userId.contentToString(), settings.getUserIdAsString())

        assertNull(settings.activeDevice)
        settings.activeDevice = byteArrayOf(1, -2, 3)
        // The byte array is stored as its contentToString text and parsed back. Setting it to null
        // removes the key.
        assertEquals("[1, -2, 3]", preferences.getString("deviceAddress", null))
        assertArrayEquals(byteArrayOf(1, -2, 3), settings.activeDevice)
        settings.activeDevice = null
        assertFalse(preferences.contains("deviceAddress"))

        // Null means never set, which is a different state from false.
        assertNull(settings.welcomePresented)
        settings.welcomePresented = true
        assertTrue(preferences.getBoolean("welcomePresented", false))
        settings.isReminderSelectionSkipped = true
        assertTrue(preferences.getBoolean("reminderSelectionSkipped", false))
        settings.height = 180
        assertEquals(180, preferences.getInt("userInputHeight", -1))
        // With nothing stored, the defaults are centimeters and five working days.
        assertEquals(LengthUnit.CENTIMETER, settings.measurementUnit)
        assertEquals(5, settings.workingDays)
    }

    @Test
    fun aKeyFilterPassesOnlyItsOwnKey() {
        assertTrue(UnitKeyFilter.test("unit"))
        // Only the exact key matches, not a longer key that starts with it.
        assertFalse(UnitKeyFilter.test("units"))
        assertFalse(UserIdKeyFilter.test("unit"))
    }
}
