/*
 * Advances a shared page index on a fixed timer and wraps to zero after the last tip. The relay
 * holds the latest index and replays it to each new subscriber. startCycle and stopCycle own the
 * single timer subscription.
 */
package at.eldavan.logiclink.app.tooltips

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class ToolTipCycler(val toolTips: List<Pair<Int, Int>>,
                             private val intervalSeconds: Long = 60,
                             private val executionScheduler: Scheduler = Schedulers.io(),
                             private val observationScheduler: Scheduler = AndroidSchedulers.mainThread()) {

    private var timerDisposable: Disposable? = null
    val currentIndex: BehaviorRelay<Int> = BehaviorRelay.createDefault(0)

    fun startCycle() {
        // Stopping first means a repeated start call still leaves only one timer running.
        stopCycle()

        timerDisposable = Observable.interval(intervalSeconds, TimeUnit.SECONDS, executionScheduler)
                .observeOn(observationScheduler)
                .subscribe { _ -> currentIndex.accept((currentIndex.value!! + 1) % toolTips.size) }
    }

    fun stopCycle() {
        timerDisposable?.dispose()
        timerDisposable = null
    }
}
