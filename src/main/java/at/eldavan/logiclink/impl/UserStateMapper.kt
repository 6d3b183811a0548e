/*
 * Converts a library UserState into a UserStatus from the uid's id and from desk position and
 * activity codes mapped through DeskPosition.fromCode and UserActivity2.fromCode. If the table
 * position or the activity is null, UserStatus.newSession() is returned instead.
 */
package at.eldavan.logiclink.impl

import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.util.newSession
import at.eldavan.logiclinklib.types.UserState

fun UserStatus.Companion.mapUserState(state: UserState): UserStatus {
    val userId = state.uid.id
    val userPosition = state.userPosition

    // INVALID and UNKNOWN never reach the result, because each null branch returns early.
    var deskPosition = DeskPosition.INVALID
    if (userPosition.tablePosition == null) {
        return UserStatus.newSession()
    } else {
        deskPosition = DeskPosition.fromCode(userPosition.tablePosition.value)
    }

    var userActivity = UserActivity2.UNKNOWN
    if (userPosition.userActivity == null) {
        return UserStatus.newSession()
    } else {
        userActivity = UserActivity2.fromCode(userPosition.userActivity.value)
    }

    return UserStatus(userId, deskPosition, userActivity)
}
