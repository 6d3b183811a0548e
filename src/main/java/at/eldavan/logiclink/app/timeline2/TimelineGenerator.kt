/*
 * Builds random timelines that keep each input's start, end and aggregation. Future periods get no
 * events; DAY_DETAIL gets a gapless chain of spans; other levels get one span per motion type.
 */
package at.eldavan.logiclink.app.timeline2

import java.util.Date
import java.util.Random
import kotlin.math.max

fun Timeline.Companion.generateTimeline(timeline: Timeline,
                                        maxEvents: Int = 20,
                                        maxRange: Int = 1000 * 60 * 60 * 24 * 2,
                                        maxStep: Int = 1000 * 60 * 60 * 5): Timeline {
    val start = timeline.start
    val end = timeline.end
    val aggregation = timeline.aggregation
    val now = Date()
    // A period beginning after now gets an empty event array.
    if (start > now) {
        return Timeline(start, end, arrayOf(), aggregation)
    }

    if (aggregation == Aggregation.DAY_DETAIL) {
        // Return day detail random data
        val events = mutableListOf<TimelineEvent>()
        var lastDate = start

        // At least 2, and the inclusive loop makes elementCount + 1 events: nextInt returning 7
        // gives 8 events, and returning 0 or 1 gives 3.
        val elementCount = max(2, Random().nextInt(maxEvents))
        for (i in 0..elementCount) {
            val nextMotion = MotionType.fromValue(Random().nextInt(MotionType.values().size))
            // Each span lasts under maxStep ms, five hours by default, and may be zero-length; the
            // next span starts where this one ends.
            val nextDate = Date(lastDate.time + Random().nextInt(maxStep))
            val event = TimelineEvent(lastDate, nextDate, nextMotion, aggregation)
            events.add(event)
            lastDate = nextDate
        }

        return Timeline(start, end, events.toTypedArray() as Array<EventSpan>, aggregation)
    }

    // Lengths are drawn independently below maxRange, two days by default, so the three spans
    // overlap.
    val standingEvent = TimelineEvent(start, Date(start.time + Random().nextInt(maxRange)), MotionType.STANDING, aggregation)
    val sittingEvent = TimelineEvent(start, Date(start.time + Random().nextInt(maxRange)), MotionType.SITTING, aggregation)
    val absentEvent = TimelineEvent(start, Date(start.time + Random().nextInt(maxRange)), MotionType.ABSENT, aggregation)

    return Timeline(start, end, arrayOf(standingEvent, sittingEvent, absentEvent) as Array<EventSpan>, aggregation)
}

fun Timeline.Companion.generateTimelines(timelines: Array<Timeline>): Array<Timeline> {
    return timelines.map { generateTimeline(it) }.toTypedArray()
}
