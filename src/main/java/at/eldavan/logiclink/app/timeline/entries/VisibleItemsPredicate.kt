package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.timeline2.Aggregation

import io.reactivex.functions.Function

/**
 * Checks if a list of items should be visible.
 * If the currently selected aggregation is anything other than DAY, the items are always shown.
 * In case of DAY, only when the items collection is not empty, the function return true.
 */
internal class VisibleItemsPredicate : Function<Pair<List<TimelineItem>, Aggregation>, Boolean> {

    override fun apply(t: Pair<List<TimelineItem>, Aggregation>): Boolean {
        return hasVisibleItems(t)
    }

    private fun hasVisibleItems(values: Pair<List<TimelineItem>, Aggregation>): Boolean {
        // An empty list still counts as visible for any aggregation other than DAY. For example,
        // WEEK with no items gives true, while DAY with no items gives false.
        return (values.first.isNotEmpty() || values.second != Aggregation.DAY)
    }

    companion object {

        @JvmStatic
        val instance = VisibleItemsPredicate()

    }

}
