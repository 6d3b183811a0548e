package at.eldavan.logiclink.app.timeline.entries

import io.reactivex.functions.Function

/**
 * Checks if the provided value is smaller than 0
 */
internal class NegativeValuePredicate : Function<Double, Boolean> {

    /**
     * Zero counts as not negative, and NaN also gives false.
     */
    override fun apply(t: Double): Boolean {
        return t < 0
    }

    companion object {

        /**
         * Holds no state, so one shared instance serves every stream.
         */
        @JvmStatic
        val instance = NegativeValuePredicate()

    }

}
