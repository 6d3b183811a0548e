package at.eldavan.logiclink.app.timeline3

import at.eldavan.logiclink.app.timeline2.Aggregation
import at.eldavan.logiclink.app.timeline2.Timeline
import at.eldavan.logiclink.app.timeline2.TimelineSource
import at.eldavan.logiclink.app.g.range.buildSummaries
import at.eldavan.logiclink.app.g.range.buildSummary
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Convenience access to a single date's timeline.
 */
fun Timeline.Companion.timelineOn(
  on: Date,
  aggregation: Aggregation,
  threshold: Long = TimelineSource.minDuration,
  today: Date = Date(),
  calendar: Calendar = Calendar.getInstance(),
  timeZone: TimeZone = TimeZone.getDefault()
) =
    Single.create<Timeline> { emitter ->
      emitter.onSuccess(buildSummary(on, aggregation, threshold, today, calendar, timeZone))
    }

/**
 * Convenience access to multiple date's timelines.
 */
fun Timeline.Companion.timelinesBetween(
  from: Date,
  to: Date,
  aggregation: Aggregation,
  threshold: Long = TimelineSource.minDuration,
  today: Date = Date(),
  calendar: Calendar = Calendar.getInstance(),
  timeZone: TimeZone = TimeZone.getDefault()
) =
    Single.create<Array<Timeline>> { emitter ->
      emitter.onSuccess(buildSummaries(from, to, aggregation, threshold, today, calendar, timeZone))
    }
