/*
 * Checks HistoryView: the prototype-views attribute sets how many day children exist after
 * construction. Once data is set, a click on a child emits that day's date on daySelected, and the
 * child shows the day's number.
 */
package at.eldavan.logiclink.app.views.historyview

import android.widget.TextView
import at.eldavan.logiclink.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HistoryViewTest {
    @Test
    fun reportsTheDayTapped() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.history_view_prototype_views, "3").build()
        val view = HistoryView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(3, view.childCount)
        // Day i is i whole days after the epoch at 86,400,000 ms each, named D<i> with number i,
        // so child 4 holds day 5.
        val days = (1L..7L).map { HistoryDayData(date = Date(it * 86_400_000), name = "D$it", number = "$it") }
        view.data = days.toTypedArray()
        val taps = view.daySelected.test()
        view.getChildAt(4).performClick()
        taps.assertValues(days[4].date)
        assertEquals("5", view.getChildAt(4).findViewById<TextView>(R.id.dayNumberTextView)!!.text)
    }
}
