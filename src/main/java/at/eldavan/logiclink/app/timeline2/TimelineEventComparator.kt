package at.eldavan.logiclink.app.timeline2

/**
 * Orders by start, then by end. Motion is ignored, so spans that differ only in motion compare as
 * equal.
 */
class TimelineEventComparator : Comparator<EventSpan?> {

    override fun compare(o1: EventSpan?, o2: EventSpan?): Int {
        return compareEvents(o1, o2)
    }

    fun compareEvents(k1: EventSpan?, k2: EventSpan?): Int {
        // Sort by start date
        return when {
            k1 == null -> -1
            k2 == null -> 1
            else -> {
                val k1Val = k1.start
                val k2Val = k2.start

                if (k1Val.compareTo(k2Val) == 0) {
                    // if dates match, sort by end date
                    k1.end.compareTo(k2.end)
                } else {
                    k1Val.compareTo(k2Val)
                }
            }
        }
    }
}
