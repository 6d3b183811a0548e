/*
 * Immutable values for one history day cell; the date defaults to creation time and the balance to
 * 0.50.
 */
package at.eldavan.logiclink.app.views.historyview

import java.util.Date

data class HistoryDayData(
        val date: Date = Date(),
        val name: String,
        val number: String,
        val balance: Double = 0.50,
        val isCurrent: Boolean = false,
        val isDefined: Boolean = true
)
