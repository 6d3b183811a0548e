/*
 * Enumerates the motion states with stable integer values; fromValue reverses the mapping and
 * throws IllegalArgumentException for any value outside 0 to 2.
 */
package at.eldavan.logiclink.app.timeline2

enum class MotionType(val value: Int) {
    ABSENT(0),
    SITTING(1),
    STANDING(2);

    companion object {
        fun fromValue(value: Int): MotionType {
            return when (value) {
                ABSENT.value -> ABSENT
                SITTING.value -> SITTING
                STANDING.value -> STANDING
                else -> throw IllegalArgumentException("Unknown raw value $value")
            }
        }
    }
}
