/*
 * Loads stored TimelineEvent summaries for a period and, when none exist, builds them. Building
 * uses the next lower aggregation from drillDown, recursively, and at the lowest level it uses raw
 * MotionDataPoint samples. queryIntervalsWithFallback is the entry point, and collectIntervals
 * calls back into it for each sub-period, so the recursion ends at a level with stored events or
 * at raw data. Built results are saved except for the period containing today, so that period is
 * rebuilt on every call. All steps share one calendar and time zone.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.MotionDataPoint
import at.eldavan.logiclink.app.timeline2.TimelineEvent
import at.eldavan.logiclink.app.timeline2.drillDown
import at.eldavan.logiclink.app.timeline2.duration
import at.eldavan.logiclink.app.timeline2.filterByMotion
import at.eldavan.logiclink.app.timeline2.save
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Matches events of the given summary type whose start or end lies between from and to.
 */
fun TimelineEvent.Companion.queryIntervals(from: Date, to: Date, aggregation: Aggregation): Array<TimelineEvent> {
    return query {
        it.beginGroup()
            .between("start", from, to)
            .or()
            .between("end", from, to)
            .endGroup()
            .equalTo("summaryType", aggregation.value)
    }
}

fun TimelineEvent.Companion.queryIntervalsOn(on: Date, aggregation: Aggregation, calendar: Calendar, timeZone: TimeZone): Array<TimelineEvent> {
    return queryIntervals(
        from = on.startOf(aggregation, calendar, timeZone),
        to = on.endOf(aggregation, calendar, timeZone),
        aggregation = aggregation
    )
}

/**
 * Queries the intervals between (by [aggregation]) from [Date] intervals, if the queried intervals
 * are empty, recursive calls this method with one aggregation step down (if exists).
 *
 * When there is no lower aggregation, the intervals will be queried by the
 * [MotionDataPoint.Companion] and constructed using it
 *
 * @param aggregation aggregation of the from date
 */
fun TimelineEvent.Companion.queryIntervalsWithFallback(on: Date, aggregation: Aggregation, threshold: Long, today: Date, calendar: Calendar, timeZone: TimeZone): Array<TimelineEvent> {
    var intervals = queryIntervalsOn(on, aggregation, calendar, timeZone)
    if (intervals.isEmpty()) {
        val drillDown = aggregation.drillDown()
        if (drillDown != null) {
            intervals = collectIntervals(on, aggregation, drillDown, threshold, today, calendar, timeZone)
        } else {
            intervals = collectRawIntervals(on, aggregation, threshold, today, calendar, timeZone)
        }

        // The intervals are saved only when today lies outside this period.
        if (!on.isWithin(today, aggregation, calendar, timeZone)) {
            intervals.save()
        }
    }
    return intervals
}

/**
 * Collects [TimelineEvent] recursively by subIntervals with queries [subAggregation] intervals if
 * the requested [aggregation] does not has any [TimelineEvent] in its given range
 */
private fun TimelineEvent.Companion.collectIntervals(before: Date, aggregation: Aggregation, subAggregation: Aggregation, threshold: Long, today: Date, calendar: Calendar, timeZone: TimeZone): Array<TimelineEvent> {
    // Sub-periods are walked from the start of this period to its end. Each step d is then widened
    // to its own sub-period by queryIntervalsOn.
    val start = before.startOf(aggregation, calendar, timeZone)
    val end = before.endOf(aggregation, calendar, timeZone)

    var result = arrayOf<TimelineEvent>()
    for (d in start.rangeOf(end, subAggregation, calendar, timeZone)) {
        val queried = queryIntervalsWithFallback(d, subAggregation, threshold, today, calendar, timeZone)
        for (interval in queried) {
            // At most one entry per motion is kept. The matching entry, if any, is replaced by one
            // that starts at the period start and lasts the summed duration. For example, 2 h of
            // collected walking plus a 3 h interval gives start to start + 5 h.
            val existing = result.filterByMotion(interval.motion).firstOrNull()
            val idx = if (existing != null) result.indexOf(existing) else -1
            val end = Date(start.time + (existing?.duration ?: 0L) + interval.duration)
            val new = TimelineEvent(start, end, interval.motion, aggregation)
            if (idx != -1) {
                result[idx] = new
            } else {
                result += new
            }
        }
    }

    return result
}

/**
 * Builds events from the raw samples of the period: each pair of consecutive samples becomes an
 * interval labelled with the earlier sample's motion.
 */
private fun TimelineEvent.Companion.collectRawIntervals(before: Date, aggregation: Aggregation, threshold: Long, today: Date, calendar: Calendar, timeZone: TimeZone): Array<TimelineEvent> {
    val events = MotionDataPoint.queryPeriod(before, aggregation, calendar, timeZone)
    var previous: MotionDataPoint? = null

    val eventsList = ArrayList<TimelineEvent>()

    for (event in events) {
        if (previous != null) {
            val interval = TimelineEvent(
                start = previous.timestamp,
                end = event.timestamp,
                motion = previous.motion,
                aggregation = aggregation
            )
            // A short interval is skipped without moving previous, so the next interval starts at
            // the same earlier sample and absorbs the gap. For example, samples at 0 s (A), 30 s
            // (B) and 10 min with a 60 s threshold give one A interval from 0 s to 10 min.
            if (interval.duration < threshold) {
                continue
            } else {
                appendMerging(eventsList, interval)
            }
        }

        previous = event
    }

    if (previous != null) {
        // Only while the period still contains today is the last sample extended up to today; a
        // finished period ends at its last sample.
        val beforeIsInThisPeriod = before.isWithin(today, aggregation, calendar, timeZone)
        if (beforeIsInThisPeriod) {
            val interval = TimelineEvent(
                start = previous.timestamp,
                end = today,
                motion = previous.motion,
                aggregation = aggregation
            )

            appendMerging(eventsList, interval)
        }
    }

    return eventsList.toTypedArray()
}

// Merge events with the same motion value
private fun appendMerging(events: MutableList<TimelineEvent>, event: TimelineEvent) {
    // When the new event has the same motion as the last one, the two are replaced by one event
    // from the last start to the new end. For example, A 9:00-9:20 plus A 9:20-9:50 becomes A
    // 9:00-9:50.
    var appended = event
    val last = events.lastOrNull()
    if (last != null && last.motion == event.motion) {
        events.removeAt(events.lastIndex)
        appended = TimelineEvent(last.start, event.end, event.motion, event.aggregation)
    }
    events.add(appended)
}
