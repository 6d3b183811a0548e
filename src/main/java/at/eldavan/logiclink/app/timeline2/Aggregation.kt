/*
 * Enumerates the aggregation levels a timeline can be grouped by, each with a stable integer
 * value; fromValue maps the integer back and throws for any other number.
 */
package at.eldavan.logiclink.app.timeline2

enum class Aggregation(val value: Int) {
    DAY_DETAIL(0),
    DAY(1),
    WEEK(2),
    MONTH(3),
    YEAR(4);

    companion object {
        fun fromValue(value: Int): Aggregation {
            return when (value) {
                DAY_DETAIL.value -> DAY_DETAIL
                DAY.value -> DAY
                WEEK.value -> WEEK
                MONTH.value -> MONTH
                YEAR.value -> YEAR
                else -> throw IllegalArgumentException("Unknown raw value $value")
            }
        }
    }
}
