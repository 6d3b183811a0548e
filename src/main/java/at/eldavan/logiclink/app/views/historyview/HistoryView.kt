/*
 * Lays out a horizontal row of equally weighted day views, one for each entry in data, and emits
 * the date of a tapped day through daySelected. Assigning data rebuilds every child and its click
 * subscription. At construction, the prototype-views attribute can fill data with up to seven
 * placeholder days.
 */
package at.eldavan.logiclink.app.views.historyview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import at.eldavan.logiclink.app.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Date

class HistoryView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setupViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The setter skips equal values, so the default attribute value of 0 never triggers a rebuild.
     */
    private var prototypeViews = 0
        set(value) {
            if (field == value)
                return
            field = value
            data = createDays(value)
        }

    /**
     * Every assignment replaces all child views, even when the same array is assigned again.
     */
    var data: Array<HistoryDayData> = arrayOf()
        set(value) {
            field = value
            refreshViews()
        }

    /**
     * A PublishSubject keeps no history, so subscribers see only the clicks made after they
     * subscribe.
     */
    var daySelected = PublishSubject.create<Date>()

    private val disposables = CompositeDisposable()

    private fun setupViews(attrs: AttributeSet?) {

        orientation = HORIZONTAL

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HistoryView)
            // Falls back to the current value of 0 when the attribute is missing; a positive value
            // goes through the setter and rebuilds the row.
            prototypeViews = typedArray.getInt(R.styleable.HistoryView_history_view_prototype_views, prototypeViews)
            typedArray.recycle()
        }

        // Builds the children for whatever data holds now, which may repeat the build the
        // prototype setter has already done.
        refreshViews()
    }

    private fun refreshViews() {
        // Clearing the old click subscriptions before removing their views stops discarded days
        // from emitting.
        disposables.clear()
        removeAllViews()
        for (day in data) {
            val dayView = HistoryDayView(context)
            // The date is captured on each pass of the loop, so each click emits its own day.
            val date = day.date
            dayView.data = day
            addView(dayView)
            (dayView.layoutParams as? LinearLayout.LayoutParams)?.also {
                // With MATCH_PARENT width and a weight of 1, each day takes an equal share of the
                // row.
                it.width = LayoutParams.MATCH_PARENT
                it.height = LayoutParams.MATCH_PARENT
                it.weight = 1f
            }
            dayView.clicks().subscribe { daySelected.onNext(date) }.apply { disposables.add(this) }
        }
    }

    // Builds placeholder days for layout previews.
    private fun createDays(prototype: Int): Array<HistoryDayData> {
        // A count of zero or less gives an empty row.
        if (prototype <= 0) {
            return arrayOf()
        }

        val mon = HistoryDayData(name = "MON", number = "1", balance = 0.00, isCurrent = true, isDefined = false)
        val tue = HistoryDayData(name = "TUE", number = "5", balance = 0.00)
        val wed = HistoryDayData(name = "WED", number = "10", balance = 0.25)
        val thu = HistoryDayData(name = "THU", number = "15", balance = 0.50)
        val fri = HistoryDayData(name = "FRI", number = "20", balance = 0.75)
        val sat = HistoryDayData(name = "SAT", number = "25", balance = 1.00)
        val sun = HistoryDayData(name = "SUN", number = "31", balance = 0.50)

        // take caps the result at seven days: a prototype of 3 yields MON, TUE and WED, while 10
        // still yields all seven.
        return arrayOf(mon, tue, wed, thu, fri, sat, sun).take(prototype).toTypedArray()

    }
}
