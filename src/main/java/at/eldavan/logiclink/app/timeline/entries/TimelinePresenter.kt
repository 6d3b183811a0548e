/*
 * Turns a selected date and aggregation into display values for a timeline screen, each exposed as
 * an Rx relay. After subscribe(), every change of the time or aggregation relay runs loadRange.
 * loadRange sets the range label, loads the period's summary and its drill-down timelines on the
 * execution scheduler, and fills the totals and rows on the observation scheduler. Two other
 * branches derive hasNegativeSummary from summaryBalance and hasDetailItems from the items and
 * aggregation. The previous and next triggers shift the time relay, which causes a reload.
 */
package at.eldavan.logiclink.app.timeline.entries

import android.content.Context

import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionType
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.TimelineEvent
import at.eldavan.logiclink.app.timeline2.drillDown
import at.eldavan.logiclink.app.timeline2.duration
import at.eldavan.logiclink.app.timeline2.generateTimeline
import at.eldavan.logiclink.app.timeline2.generateTimelines
import at.eldavan.logiclink.app.timeline2.sittingDuration
import at.eldavan.logiclink.app.timeline2.standingDuration
import at.eldavan.logiclink.app.timeline2.standingRatio
import at.eldavan.logiclink.app.timeline2.toColorRes
import at.eldavan.logiclink.app.timeline2.toLabelRes
import at.eldavan.logiclink.app.g.range.endOf
import at.eldavan.logiclink.app.g.range.plusPeriod
import at.eldavan.logiclink.app.g.range.startOf
import at.eldavan.logiclink.app.g.range.minusPeriod
import at.eldavan.logiclink.app.timeline3.timelineOn
import at.eldavan.logiclink.app.timeline3.timelinesBetween
import at.eldavan.logiclink.app.format.TimeFormatter2

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Presents the timeline elements according to the selected date and aggregation.
 */
class TimelinePresenter(
    private val context: Context,
    initialTime: Date = Date(),
    initialAggregation: Aggregation = Aggregation.DAY,
    private val formatter: TimeFormatter2,
    private val executionScheduler: Scheduler = Schedulers.io(),
    private val observationScheduler: Scheduler = AndroidSchedulers.mainThread(),
    private val alignToDay: Boolean = false
) {

    //region Disposables

    private var summaryDisposable: Disposable? = null
    /**
     * Subscription to the current previous trigger. setPreviousTrigger replaces or drops it, and
     * it is not in subscriptions, so dispose() leaves it running.
     */
    private var previousTriggerDisposable: Disposable? = null
    private var previousTrigger: Observable<Unit>? = null

    private var nextTriggerDisposable: Disposable? = null
    private var nextTrigger: Observable<Unit>? = null

    //endregion

    //region State holders

    val time = BehaviorRelay.createDefault(initialTime)
    /**
     * Both state relays start with a value, so combineLatest in subscribe() fires at once with the
     * initial date and aggregation.
     */
    val aggregation = BehaviorRelay.createDefault(initialAggregation)

    //endregion

    //region Data bindables

    val items = BehaviorRelay.createDefault<List<TimelineItem>>(listOf())
    /**
     * Emits the start and aggregation of a tapped summary row; as a PublishSubject, it only
     * reaches observers that are subscribed at that moment.
     */
    val selection = PublishSubject.create<Pair<Date, Aggregation>>()
    val rangeLabel = BehaviorRelay.createDefault("")
    /**
     * formatDuration(-1) and a -1.0 balance are the placeholders shown before the first load; a
     * -1.0 balance also makes hasNegativeSummary true.
     */
    val standingTotal = BehaviorRelay.createDefault(formatter.formatDuration(-1))
    val sittingTotal = BehaviorRelay.createDefault(formatter.formatDuration(-1))
    val summaryBalance = BehaviorRelay.createDefault(-1.0)
    val hasNegativeSummary = BehaviorRelay.createDefault(true)
    val hasDetailItems = BehaviorRelay.createDefault(false)

    /**
     * Holds only the three branches from subscribe(); the running load and the trigger
     * subscriptions are kept separately.
     */
    private val subscriptions = CompositeDisposable()

    //endregion

    private fun moveToPrevious() {
        val currentStart = time.value!!
        // minusPeriod with the current aggregation gives the new time; accepting it reloads
        // through the summary branch once subscribe() has run.
        val newDateTime = currentStart.minusPeriod(this.aggregation.value!!)
        time.accept(newDateTime)
    }

    private fun moveToNext() {
        val currentStart = this.time.value!!
        val newDateTime = currentStart.plusPeriod(this.aggregation.value!!)
        this.time.accept(newDateTime)
    }

    /**
     * Nothing loads until this runs; the first loadRange call, including the range label update,
     * happens synchronously here because both state relays already hold values.
     */
    fun subscribe() {
        // Summary branch
        subscriptions.add(Observable.combineLatest(aggregation, time, AggregationDateZipper())
            .subscribe {
                // The pair holds the aggregation first and the date second, so the order is
                // swapped to match loadRange(time, aggregation).
                loadRange(it.second, it.first)
            })

        // Summary branch 2
        subscriptions.add(summaryBalance
            .map(NegativeValuePredicate.instance)
            .subscribe { hasNegativeSummary.accept(it) })


        // Detail branch
        subscriptions.add(Observable
            .combineLatest(items, aggregation, ItemsAggregationZipper())
            .map(VisibleItemsPredicate.instance)
            .subscribe {
                // True when there are rows or the aggregation is anything other than DAY; for DAY
                // with an empty list it is false.
                hasDetailItems.accept(it)
            })
    }

    fun dispose() {
        // clear() disposes the branches but keeps the container usable, so subscribe() can be
        // called again afterwards.
        subscriptions.clear()
    }

    fun setPreviousTrigger(observable: Observable<Unit>?) {
        // The old source is disposed first, so only one observable drives moveToPrevious at a
        // time; passing null simply detaches it.
        previousTriggerDisposable?.dispose()
        previousTriggerDisposable = null
        previousTrigger = observable
        observable?.let {
            // throttleFirst passes the first event and drops the others within 15 ms: events at 0,
            // 10 and 20 ms move the time twice, at 0 and at 20 ms.
            previousTriggerDisposable = it
                .throttleFirst(15, TimeUnit.MILLISECONDS, observationScheduler)
                .subscribe {
                    moveToPrevious()
                }
        }
    }

    fun setNextTrigger(observable: Observable<Unit>?) {
        nextTriggerDisposable?.dispose()
        nextTriggerDisposable = null
        nextTrigger = observable
        observable?.let {
            // Uses the same throttling as the previous trigger.
            nextTriggerDisposable = it
                .throttleFirst(15, TimeUnit.MILLISECONDS, observationScheduler)
                .subscribe {
                    moveToNext()
                }
        }
    }

    private fun loadRange(time: Date, aggregation: Aggregation) {
        // drillDown gives the finer aggregation used for the detail rows; an aggregation without
        // one is rejected before anything loads.
        val detail = aggregation.drillDown()

        if (detail == null) throw IllegalStateException("Misconfigured aggregation! Only aggregations with sub-aggregation available are allowed!")

        // Cancels any load still running for an earlier selection, so its result cannot overwrite
        // the rows for this one.
        summaryDisposable?.dispose()

        val from = time.startOf(aggregation)
        val to = time.endOf(aggregation)

        // Set before loading, so the label changes even if the load fails.
        rangeLabel.accept(formatter.formatDateRange(from, to, aggregation))

        // The summary covers the whole from..to period at the selected aggregation; the detail
        // timelines split that period at the drill-down level.
        val summaryObservable = Timeline.timelineOn(time, aggregation).toObservable()
        val detailObservable = Timeline.timelinesBetween(from, to, detail).toObservable()

        // zip waits for both loads, so the totals and the rows update together. On failure the
        // rows are cleared and the totals go back to their placeholders.
        summaryDisposable = Observables.zip(summaryObservable, detailObservable)
            .subscribeOn(executionScheduler)
            .observeOn(observationScheduler)
            .subscribe({ (summary, detail) ->
                showTimelines(summary, detail)
            }, {
                // These values match the initial relay values, so a failed load looks as if
                // nothing was loaded, while rangeLabel already shows the new period.
                items.accept(listOf())
                standingTotal.accept(formatter.formatDuration(-1))
                sittingTotal.accept(formatter.formatDuration(-1))
                summaryBalance.accept(-1.0)
            })
    }

    private fun showTimelines(summary: Timeline, detail: Array<Timeline>) {
        // With alignToDay, both results pass through generateTimeline(s); otherwise they are shown
        // as loaded.
        val processedSummary = if (alignToDay) Timeline.generateTimeline(summary) else summary
        val processedTimelines = if (alignToDay) Timeline.generateTimelines(detail) else detail
        updateSummary(processedSummary)
        updateDetailItems(processedTimelines)
    }

    private fun updateSummary(timeline: Timeline) {
        // A throw here reaches the error callback in loadRange, which clears the rows and totals.
        if (timeline.aggregation == Aggregation.DAY_DETAIL) {
            throw IllegalStateException("Only aggregations > DAY_DETAIL allowed for summary!")
        }
        standingTotal.accept(formatter.formatDuration(timeline.standingDuration))
        sittingTotal.accept(formatter.formatDuration(timeline.sittingDuration))
        summaryBalance.accept(timeline.standingRatio)
    }

    private fun updateDetailItems(timelines: Array<Timeline>) {
        if (timelines.isEmpty()) {
            items.accept(listOf())
            return
        }

        val newItems = mutableListOf<TimelineItem>()
        for (timeline in timelines) {
            // Each coarser timeline becomes one SummaryItem; a DAY_DETAIL timeline is expanded
            // into its events instead.
            if (timeline.aggregation != Aggregation.DAY_DETAIL) {
                val value = timeline.standingRatio
                val negative = value < 0
                // The start is formatted twice, as a symbol for the title and as a number for the
                // subtitle, both using that timeline's aggregation.
                val title = formatter.formatTimeSymbol(timeline.start, timeline.aggregation)
                val subtitle = formatter.formatTimeNumber(timeline.start, timeline.aggregation)
                val leftValue = formatter.formatDuration(timeline.standingDuration)
                val rightValue = formatter.formatDuration(timeline.sittingDuration)

                // If there are no events, this isn't clickable
                val onClick = if (timeline.events.isEmpty()) null else {{ selection.onNext(Pair(timeline.start, timeline.aggregation)) }}

                newItems.add(SummaryItem(title, onClick, timeline, subtitle, leftValue, rightValue, value, negative))
            } else {
                // currentDate ends as the end of the last event; the initial Date() is never
                // shown, because the end-of-work row is only added when there are events.
                var currentDate = Date()
                // Add an item for each event
                timeline.events.forEach {event ->
                    EventItem(
                        context.getString(event.motion.toLabelRes()),
                        null,
                        event,
                        formatter.formatTime(event.start),
                        formatter.formatDuration(event.duration, 12),
                        event.motion.toColorRes()
                    ).also {
                        currentDate = event.end
                        newItems.add(it)
                    }
                }

                // Add a "work ended" entry if there were items at all
                if (timeline.events.isNotEmpty()) {
                    // Example: events from 08:00 to 09:30 and from 09:30 to 12:00 give two event
                    // rows plus an end-of-work row at 12:00 with empty duration text.
                    val endOfWorkEvent = TimelineEvent(currentDate, currentDate, MotionType.ABSENT, Aggregation.DAY_DETAIL)
                    newItems.add(EventItem(
                        context.getString(R.string.timeline_end_of_work),
                        null,
                        endOfWorkEvent,
                        formatter.formatTime(currentDate),
                        "",
                        endOfWorkEvent.motion.toColorRes()
                    ))
                }

                // Only the first detail timeline is processed
                break
            }
        }

        // Summary rows collected before the first DAY_DETAIL timeline are kept; any timelines
        // after it are ignored.
        items.accept(newItems)
    }

}
