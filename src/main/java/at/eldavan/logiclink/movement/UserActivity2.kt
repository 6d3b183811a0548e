package at.eldavan.logiclink.movement

/**
 * User activity.
 *
 * @property code Activity code.
 */
enum class UserActivity2(val code: Int) {
    UNKNOWN(0),

    ACTIVE(1),

    INACTIVE(2),

    AWAY(3);

    companion object {

        /**
         * @param code Activity code.
         * @return [UserActivity2] belonging to the specified [code] or [UNKNOWN].
         */
        fun fromCode(code: Int): UserActivity2 = when (code) {
            // Code 0 and any unlisted code map to UNKNOWN, so fromCode never throws on unexpected
            // input.
            ACTIVE.code -> ACTIVE
            INACTIVE.code -> INACTIVE
            AWAY.code -> AWAY
            else -> UNKNOWN
        }
    }
}
