package at.eldavan.logiclink.app.reminder

import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.movement.DeskPosition

/**
 * INVALID if the input is neither SITTING nor STANDING.
 */
fun DeskPosition.opposite() = when (this) {
        DeskPosition.SITTING -> DeskPosition.STANDING
        DeskPosition.STANDING -> DeskPosition.SITTING
        else -> DeskPosition.INVALID
    }

/**
 * 0 if the input is neither SITTING nor STANDING.
 */
val DeskPosition.notificationTextResource: Int
    get() = when (this) {
        // 0 is never a valid Android resource ID, so callers must check for it before loading the
        // text.
        DeskPosition.SITTING -> R.string.reminder_notification_sitdown
        DeskPosition.STANDING -> R.string.reminder_notification_standup
        else -> 0
    }
