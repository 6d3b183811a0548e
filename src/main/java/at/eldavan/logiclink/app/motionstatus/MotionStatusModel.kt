package at.eldavan.logiclink.app.motionstatus

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.drillDown
import at.eldavan.logiclink.app.timeline2.generateTimelines
import at.eldavan.logiclink.app.timeline3.timelinesBetween
import at.eldavan.logiclink.app.timeline2.sittingDuration
import at.eldavan.logiclink.app.timeline2.standingDuration
import at.eldavan.logiclink.app.timeline2.standingRatio
import at.eldavan.logiclink.app.extensions.endOfWeek
import at.eldavan.logiclink.app.format.TimeFormatter
import at.eldavan.logiclink.app.extensions.startOfDay
import at.eldavan.logiclink.app.extensions.startOfWeek
import at.eldavan.logiclink.app.settings.contract.SettingsStore
import at.eldavan.logiclink.app.views.historyview.HistoryDayData
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class MotionStatusModel(

        initialTime: Date = Date(),
        private val settings: SettingsStore,
        private val calendar: Calendar = Calendar.getInstance(),
        private val formatter: TimeFormatter,
        private val executionScheduler: Scheduler = Schedulers.io(),
        private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
        private val refreshIntervalSeconds: Long = 60,
        private val mergeTimelines: Boolean = false
)
{
    companion object

    // relays
    private val timeRelay = BehaviorRelay.createDefault(initialTime)
    private val historyItemsRelay = BehaviorRelay.createDefault(arrayOf<HistoryDayData>())
    /**
     * A duration of -1 is the placeholder shown until a day has been loaded.
     */
    private val standingTextRelay = BehaviorRelay.createDefault(formatter.formatDuration(-1))
    private val sittingTextRelay = BehaviorRelay.createDefault(formatter.formatDuration(-1))
    /**
     * Negative means undefined; start() derives balanceUndefined from this value.
     */
    private val balanceRelay = BehaviorRelay.createDefault(-1.0)
    private val balanceUndefinedRelay = BehaviorRelay.createDefault(true)
    val historyItems: BehaviorRelay<Array<HistoryDayData>> get() = historyItemsRelay
    val standingText: BehaviorRelay<String> get() = standingTextRelay
    val sittingText: BehaviorRelay<String> get() = sittingTextRelay
    val balance: BehaviorRelay<Double> get() = balanceRelay
    val balanceUndefined: BehaviorRelay<Boolean> get() = balanceUndefinedRelay

    private val disposables = CompositeDisposable()
    private var timerDisposable: Disposable? = null
    private var aggregationDisposable: Disposable? = null

    // lifecycle methods
    fun start() {

        // balance is undefined as long as it is negative; its initial (default) value is invalid
        disposables.add(balanceRelay.map { it < 0 }.subscribe(balanceUndefinedRelay))

        // re-emit the current date every time a new history count is set
        disposables.add(settings.observeWorkingDays().map {
            // Pushing the unchanged date back through timeRelay reloads the timelines using the
            // new count.
            timeRelay.value
        }.subscribe(
                timeRelay
        ))

        // when date changes, timelines for that date are loaded and visualized
        disposables.add(timeRelay.subscribe { date ->
            loadTimelines(date)
        })
    }

    fun stop() {
        // clear() keeps the container reusable, so start() works again after stop().
        disposables.clear()
    }

    fun startTicking() {
        stopTicking()

        // The first tick comes after refreshIntervalSeconds (60 by default); until then the
        // initial date, replayed to start()'s subscriber, drives the first load.
        timerDisposable = Observable.interval(refreshIntervalSeconds, TimeUnit.SECONDS, executionScheduler)
                .observeOn(observationScheduler)
                .map { Date() }
                .subscribe { date ->
                    timeRelay.accept(date)
                }

        // Also tracked here so stop() ends the timer; stopTicking disposes it directly.
        timerDisposable?.let{ disposables.add(it) }
    }

    fun stopTicking() {
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null

            // A running aggregation is cancelled only when a timer was active.
            cancelAggregation()
        }
    }

    private fun cancelAggregation() {
        aggregationDisposable?.dispose()
        aggregationDisposable = null
    }

    // end of lifecycle methods

    // helpers

    private fun loadTimelines(date: Date) {
        // WEEK must have a sub-aggregation; it sets the granularity of the loaded timelines.
        val subAggregation = Aggregation.WEEK.drillDown() ?:
            throw IllegalStateException("Misconfigured aggregation. Only aggregations with sub-aggregation available are allowed!")

        // cancel a running aggregation before starting a new one
        cancelAggregation()

        // Each date change replaces the running load, so results of a cancelled load are never
        // published.
        // The whole week, one timeline per day: from its start to its end.
        aggregationDisposable = Timeline.timelinesBetween(date.startOfWeek(), date.endOfWeek(), subAggregation)
                .subscribeOn(executionScheduler)
                .observeOn(observationScheduler)
                .onErrorReturn {
                    arrayOf<Timeline>()
                } // on error, publish no timelines; too few to show, so the UI keeps its values
                .subscribe { timelines ->
                    publishTimelines(timelines)
                }

        aggregationDisposable?.let { disposables.add(it) }
    }

    private fun publishTimelines(timelines: Array<Timeline>) {
        // do not perform any calculation if not enough data has been loaded
        val workingDays = settings.observeWorkingDays().value!!
        // With 5 working days at least 4 timelines are required; with fewer, every output relay
        // keeps its previous value.
        if (timelines.size < workingDays - 1) return

        val merged = when (mergeTimelines) {
            true -> Timeline.generateTimelines(timelines)
            false -> timelines
        }

        // remove weekend timelines if there are five working days
        val displayed =
                if (workingDays == 5) {
                    // A separate Calendar in the model's time zone keeps the injected calendar
                    // unchanged while filtering.
                    val cal = Calendar.getInstance(calendar.timeZone);

                    merged
                            .filter {
                                cal.time = it.start
                                val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                                val isWeekend = dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
                                !isWeekend
                            }
                            .toTypedArray()
                } else {
                    merged
                }

        // calculate one history entry per working day
        val historyData = (0 until minOf(workingDays, displayed.size))
                .map {
                    // History holds the first workingDays timelines in the order they were
                    // returned, or all of them when fewer remain.
                    displayed[it]
                }
                .map {
                    val date = timeRelay.value!!
                    // Exact Date comparison: a day is selected only when its timeline starts
                    // exactly at the start of the current date.
                    val isSelected = date.startOfDay() == it.start

                    if (isSelected) {
                        // the selected day also updates the standing/sitting texts and the balance
                        standingTextRelay.accept(formatter.formatDuration(it.standingDuration))
                        sittingTextRelay.accept(formatter.formatDuration(it.sittingDuration))
                        // A negative ratio marks a day without data and turns balanceUndefined
                        // true through the mapping in start().
                        balanceRelay.accept(it.standingRatio)
                    }

                    HistoryDayData(it.start, formatter.formatTimeSymbol(it.start, it.aggregation), formatter.formatTimeNumber(it.start, it.aggregation),
                            it.standingRatio, isSelected, !(it.standingRatio < 0))
                }
                .toTypedArray()

        // update timedata UI
        historyItemsRelay.accept(historyData)
    }
}
