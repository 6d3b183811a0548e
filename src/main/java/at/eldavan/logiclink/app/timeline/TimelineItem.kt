/*
 * Wraps a presenter timeline entry as the sectioned adapter's item type.
 */
package at.eldavan.logiclink.app.timeline

class TimelineItem(val item: at.eldavan.logiclink.app.timeline.entries.TimelineItem)
