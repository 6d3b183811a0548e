/*
 * Hosts one timeline fragment per aggregation level (day, week, month, year) behind a tab bar. Tab
 * selections arrive as an Rx stream, and each one looks up or creates the fragment for that tab
 * under a fixed tag and shows it in the container. A one-shot pending time, seeded from the
 * launching intent or set by selectAggregation, is consumed by the next selection so a newly
 * created fragment opens at that moment; later selections use the current time. The subscription
 * is held in a CompositeDisposable cleared in onDestroy.
 */
package at.eldavan.logiclink.app.timeline

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.timeline2.Aggregation
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Displays a [TimelineFragment]
 */
class TimelineActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    /**
     * Null means the next selection uses the current time.
     */
    private var pendingTime : Long? = null

    // Returns the pending time once and clears it, falling back to the current time
    private fun takePendingTime() : Long {
        return pendingTime?.let{
            pendingTime = null
            it
        } ?: Date().time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.timeline_activity)

        // Only on a fresh start; after recreation the fragment manager restores the fragments
        // itself. A missing EXTRA_TIME defaults to now.
        if (savedInstanceState == null) {
            pendingTime = intent.getLongExtra("EXTRA_TIME", Date().time)
        }

        // Selecting a tab again fires no selection event.
        disposables.add(RxTabLayout.selections(findViewById<TabLayout>(R.id.tabLayout)!!)
                .subscribe { selectTab(it.position, takePendingTime()) })
    }

    override fun onResume() {
        super.onResume()
        title = getString(R.string.timeline_title)
    }

    override fun onDestroy() {
        // Clearing before super stops tab events from reaching a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun selectAggregation(aggregation: Aggregation, time: Long) {
        // Set before selecting so the callback consumes it; if the tab is already selected, no
        // event fires and the time stays pending. Example: selectAggregation(DAY_DETAIL, t)
        // selects tab 0.
        pendingTime = time
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(toIndex(aggregation))?.select()
    }

    private fun selectTab(index: Int, time: Long) {
        val newTag = TimelineActivity.fragmentTags[index]
        // A fragment already under this tag is reused and keeps its own time.
        var fragment = supportFragmentManager.findFragmentByTag(newTag) as? TimelineFragment
        if(fragment == null) {
            fragment = TimelineFragment.newInstance(time, fromIndex(index))
        }
        // Skips re-committing a fragment that is already shown.
        if(!fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, newTag)
            transaction.commit()
        }
    }

    companion object {

        /**
         * Array position matches tab position and the fromIndex/toIndex mapping.
         */
        private val fragmentTags = arrayOf("TIMELINE_DAY", "TIMELINE_WEEK",
                "TIMELINE_MONTH", "TIMELINE_YEAR")

        /**
         * Only tab positions 0 to 3 are valid; any other index throws.
         */
        fun fromIndex(index: Int): Aggregation = when(index) {
            0 -> Aggregation.DAY
            1 -> Aggregation.WEEK
            2 -> Aggregation.MONTH
            3 -> Aggregation.YEAR
            else -> throw IllegalStateException("Invalid index given, only 0-3 supported!")
        }

        fun toIndex(aggregation: Aggregation): Int = when(aggregation) {
            Aggregation.DAY -> 0
            // DAY_DETAIL shares the day tab, so fromIndex(toIndex(DAY_DETAIL)) returns DAY.
            Aggregation.DAY_DETAIL -> 0
            Aggregation.WEEK -> 1
            Aggregation.MONTH -> 2
            Aggregation.YEAR -> 3
        }
    }
}
