/*
 * Builds a starting UserStatus from a zeroed 32-byte user key, an INVALID desk position and
 * UNKNOWN activity.
 */
package at.eldavan.logiclink.util

import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import at.eldavan.logiclink.user.User

fun UserStatus.Companion.newSession(): UserStatus {
    return UserStatus(User.newZeroKey(), DeskPosition.INVALID, UserActivity2.UNKNOWN)
}
