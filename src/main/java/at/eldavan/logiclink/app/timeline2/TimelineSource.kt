/*
 * Exposes a source's events and reuses EventSpan's zero minimum duration.
 */
package at.eldavan.logiclink.app.timeline2

interface TimelineSource {
    val events: Array<EventSpan>

    companion object SourceDefaults {
        val minDuration: Long = EventSpan.SpanDefaults.minDuration
    }
}
