package at.eldavan.logiclink.app.reminder

import at.eldavan.logiclink.app.AppResources
import at.eldavan.logiclink.movement.DeskPosition

/**
 * INVALID if the input is neither SITTING nor STANDING.
 */
val DeskPosition.opposite
    get() = when (this) {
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
        DeskPosition.SITTING -> AppResources.StringResources.reminder_notification_sitdown
        DeskPosition.STANDING -> AppResources.StringResources.reminder_notification_standup
        else -> 0
    }
