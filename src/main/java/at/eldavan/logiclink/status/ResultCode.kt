/*
 * Gives named outcomes to integer result codes; fromCode turns a raw code into its constant and
 * falls back to ERROR.
 */
package at.eldavan.logiclink.status

enum class ResultCode(val code: Int) {
    SUCCESS(0),
    ERROR(-1),

    ANOTHER_USER_LOGGED_IN(9),
    NO_RESPONSE(-201),
    COMMUNICATION_LOST(-202),

    NOT_CONNECTED(-204),
    ALREADY_CONNECTED(-207);

    companion object {
        /**
         * Any code not listed, such as 5, yields ERROR, and -1 reaches ERROR through the else
         * branch.
         */
        fun fromCode(code: Int): ResultCode {
            return when (code) {
                SUCCESS.code -> SUCCESS
                ANOTHER_USER_LOGGED_IN.code -> ANOTHER_USER_LOGGED_IN
                NO_RESPONSE.code -> NO_RESPONSE
                COMMUNICATION_LOST.code -> COMMUNICATION_LOST
                NOT_CONNECTED.code -> NOT_CONNECTED
                ALREADY_CONNECTED.code -> ALREADY_CONNECTED
                else -> ERROR
            }
        }
    }

}
