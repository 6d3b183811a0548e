/*
 * Orders spans by start date and breaks ties by end date, which is the order Timeline uses to sort
 * its events.
 */
package at.eldavan.logiclink.app.timeline2

class TimelineEventComparator : Comparator<EventSpan?> {

    override fun compare(o1: EventSpan?, o2: EventSpan?): Int {
        return compareEvents(o1, o2)
    }

    fun compareEvents(first: EventSpan?, second: EventSpan?): Int {
        // Sort by start date
        return when {
            // Returns -1 whenever first is null, including when both arguments are null.
            first == null -> -1
            second == null -> 1
            else -> {
                val firstStart = first.start
                val secondStart = second.start

                if (firstStart.compareTo(secondStart) == 0) {
                    // if dates match, sort by end date
                    first.end.compareTo(second.end)
                } else {
                    firstStart.compareTo(secondStart)
                }
            }
        }
    }
}
