/*
 * Maps each aggregation to the next finer level; DAY_DETAIL is the finest and yields null.
 */
package at.eldavan.logiclink.app.timeline2

fun Aggregation.drillDown(): Aggregation? {
    return when (this) {
        Aggregation.YEAR -> Aggregation.MONTH
        Aggregation.MONTH -> Aggregation.DAY
        Aggregation.WEEK -> Aggregation.DAY
        Aggregation.DAY -> Aggregation.DAY_DETAIL
        else -> null
    }
}
