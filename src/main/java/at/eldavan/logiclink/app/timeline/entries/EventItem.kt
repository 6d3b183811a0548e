/*
 * Row for one event of a detail timeline, with a title and preformatted time and duration text;
 * the presenter always passes a null onClick.
 */
package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.timeline2.EventSpan

class EventItem(override val title: String,
                override val onClick: (() -> Unit)?,
                private val event: EventSpan,
                val time: String,
                val duration: String,
                val depth: Int) : TimelineItem
