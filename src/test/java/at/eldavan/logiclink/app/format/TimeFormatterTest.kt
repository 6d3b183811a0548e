/*
 * Checks duration formatting: hours and minutes with zero minutes omitted after hours, whole
 * minutes when Calendar.MINUTE is passed, and "--" for zero or negative values.
 */
package at.eldavan.logiclink.app.format

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TimeFormatterTest {
    @Test
    fun durationsInHoursAndMinutes() {
        val formatter = TimeFormatter(RuntimeEnvironment.getApplication())
        assertEquals("1h 30m", formatter.formatDuration(5_400_000))
        assertEquals("1h", formatter.formatDuration(3_600_000))
        // 59,999 ms is under one minute and truncates to "0m".
        assertEquals("0m", formatter.formatDuration(59_999))
        assertEquals("90 min", formatter.formatDuration(5_400_000, Calendar.MINUTE))
        assertEquals("--", formatter.formatDuration(-1))
        assertEquals("--", formatter.formatDuration(0))
    }
}
