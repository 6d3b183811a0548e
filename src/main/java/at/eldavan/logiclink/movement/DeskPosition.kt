package at.eldavan.logiclink.movement

/**
 * Desk positions.
 *
 * @property code Desk position code.
 */
enum class DeskPosition(val code: Int) {
    /**
     * Unspecified or invalid position.
     */
    INVALID(0),

    SITTING(1),

    STANDING(2);

    companion object {

        /**
         * @param code Desk position code.
         * @return [DeskPosition] belonging to the specified [code] or [INVALID].
         */
        fun fromCode(code: Int): DeskPosition = when (code) {
            // Code 0 and any unlisted code fall through to INVALID, so fromCode never throws on
            // unexpected input.
            SITTING.code -> SITTING
            STANDING.code -> STANDING
            else -> INVALID
        }
    }
}
