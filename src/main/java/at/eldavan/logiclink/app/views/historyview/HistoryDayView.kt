/*
 * Shows one history day by inflating its layout into itself at construction, then pushing each
 * assigned data value into the balance view and the two day labels.
 */
package at.eldavan.logiclink.app.views.historyview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import at.eldavan.logiclink.app.R
import kotlinx.android.synthetic.main.history_day_view.view.*

class HistoryDayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    var data: HistoryDayData? = null
        set(value) {
            field = value
            // A null assignment is stored, but the values already on screen stay as they were.
            value?.also {
                balanceView.balance = it.balance.toFloat()
                // The balance view is told the balance is undefined when isDefined is false.
                balanceView.setBalanceUndefined(it.isDefined.not())
                dayNameTextView.text = it.name
                dayNumberTextView.text = it.number
                if (it.isCurrent) {
                    // Both branches are needed because data may be reassigned; without the NORMAL
                    // branch, a day that stops being current would stay bold.
                    dayNameTextView.setTypeface(dayNameTextView.typeface, Typeface.BOLD)
                } else {
                    dayNameTextView.setTypeface(dayNameTextView.typeface, Typeface.NORMAL)
                }
            }
        }

    init {
        initView()
    }

    private fun initView() {
        // Attaches the inflated children to this layout, so the child views used by the data
        // setter exist once init has run.
        LayoutInflater.from(context).inflate(R.layout.history_day_view, this, true)
        orientation = VERTICAL
    }
}
