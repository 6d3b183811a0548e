/*
 * Holds the tip list shared with the pager adapter and the selected page, kept as a BehaviorRelay
 * that starts at 0 and that the fragment both writes and observes. dispose releases any held
 * subscription and nulls it, so repeated calls do nothing.
 */
package at.eldavan.logiclink.app.workplace.tooltips

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ToolTipsModel(
        val toolTips: List<Pair<Int, Int>>,
        private val timeoutSeconds: Long = 60,
        private val executionScheduler: Scheduler = Schedulers.io(),
        private val observationScheduler: Scheduler = AndroidSchedulers.mainThread())
{
    val selectedPage: BehaviorRelay<Int> = BehaviorRelay.createDefault(0)

    private var subscription: Disposable? = null

    fun dispose()
    {
        subscription?.dispose()
        subscription = null
    }
}
