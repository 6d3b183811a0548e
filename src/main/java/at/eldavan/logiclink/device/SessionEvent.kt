/*
 * Session events with integer codes 1 to 4; fromCode maps a code back to its event and returns
 * null for any other value, such as 5.
 */
package at.eldavan.logiclink.device

enum class SessionEvent(val code: Int) {
    START(1),
    STOP(2),
    TIMEOUT(3),
    ERROR(4);

    companion object {
        fun fromCode(code: Int) = when (code) {
            START.code -> START
            STOP.code -> STOP
            TIMEOUT.code -> TIMEOUT
            ERROR.code -> ERROR
            else -> null
        }
    }
}
