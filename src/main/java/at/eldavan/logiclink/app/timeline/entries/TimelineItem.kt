/*
 * Common shape of every timeline row: a title and an optional click action.
 */
package at.eldavan.logiclink.app.timeline.entries

interface TimelineItem {

    val title: String

    val onClick: (() -> Unit)?

}
