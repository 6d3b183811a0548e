/*
 * Defines a timed span with a start, an end and a motion type; the default minimum duration is
 * zero.
 */
package at.eldavan.logiclink.app.timeline2

import java.util.Date
import java.util.concurrent.TimeUnit

interface EventSpan {
    val start: Date
    val end: Date
    val motion: MotionType

    companion object SpanDefaults {
        val minDuration: Long = TimeUnit.MINUTES.toMillis(0)
    }
}
