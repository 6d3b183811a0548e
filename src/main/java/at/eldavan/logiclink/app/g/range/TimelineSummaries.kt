/*
 * Builds one Timeline summary per aggregation period from the intervals that
 * queryIntervalsWithFallback returns. Intervals shorter than one minute (60000 ms) are folded into
 * their neighbours over two passes on the same array. Runs of equal motion are then merged by
 * extending the end of the earlier event in place.
 */
package at.eldavan.logiclink.app.g.range

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.EventSpan
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.TimelineEvent
import at.eldavan.logiclink.app.timeline2.duration
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Yields one Timeline per period, from the period of from up to the period of to, inclusive.
 */
fun Timeline.Companion.buildSummaries(from: Date, to: Date, aggregation: Aggregation, conventionalThreshold: Long, today: Date, calendar: Calendar, timeZone: TimeZone): Array<Timeline> {
    var result = arrayOf<Timeline>()
    for (date in from.rangeOf(to, aggregation, calendar, timeZone)) {
        result += buildSummary(date, aggregation, conventionalThreshold, today, calendar, timeZone)
    }
    return result
}

fun Timeline.Companion.buildSummary(on: Date, aggregation: Aggregation, conventionalThreshold: Long, today: Date, calendar: Calendar, timeZone: TimeZone): Timeline {
    val baseIntervals = TimelineEvent.queryIntervalsWithFallback(on, aggregation, conventionalThreshold, today, calendar, timeZone)

    // First pass: a sub-minute interval hands its start to the next interval. For example, A
    // 10:00-10:30, B 10:30:00-10:30:40 and C until 11:00 make C start at 10:30.
    for ((i, interval) in baseIntervals.withIndex()) {
        if (interval.duration < 60000) {
            if (i + 1 < baseIntervals.size) {
                baseIntervals[i + 1].start = interval.start
            }
        }
    }

    var intervals = arrayOf<TimelineEvent>()
    // The second pass drops sub-minute intervals, except the last one, which has no successor to
    // absorb it.
    for (i in baseIntervals.withIndex()) {
        if (i.value.duration < 60000) {
            if (i.index+1 == baseIntervals.size) {
                if (intervals.isNotEmpty() && intervals.last().motion == i.value.motion) {
                    intervals.last().end = i.value.end
                } else {
                    intervals += i.value
                }
            }
            continue
        }

        if (intervals.isNotEmpty() && intervals.last().motion == i.value.motion) {
            intervals.last().end = i.value.end
        } else {
            intervals += i.value
        }
    }

    // For DAY_DETAIL with data, start and end stay null; otherwise the timeline spans the full
    // period.
    val start = if (aggregation == Aggregation.DAY_DETAIL && intervals.isNotEmpty()) {
        null
    } else {
        on.startOf(aggregation, calendar, timeZone)
    }
    val end = if (aggregation == Aggregation.DAY_DETAIL && intervals.isNotEmpty()) {
        null
    } else {
        on.endOf(aggregation, calendar, timeZone)
    }

    return Timeline(start, end, intervals as Array<EventSpan>, aggregation)
}
