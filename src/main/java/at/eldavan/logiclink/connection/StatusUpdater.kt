/*
 * Derives the desk's UserStatus for DemoLogicLink. Height maps to sitting or standing, a position
 * change marks the user active, and a timer then steps activity down. Each update builds a new
 * UserStatus from the old one and returns early when nothing changes. Only a real change is
 * assigned to service.userStatus, whose setter calls notifyUserStatus.
 */
package at.eldavan.logiclink.connection

import at.eldavan.logiclink.movement.DeskPosition
import at.eldavan.logiclink.movement.UserActivity2
import at.eldavan.logiclink.movement.UserStatus
import java.util.Arrays

internal object StatusUpdater {

    private const val ACTIVITY_TOKEN = "LOGIC_LINK_DEMO_ACTIVITY_TIMEOUT_TOKEN"

    /**
     * With threshold 850, a level of 860 means standing and 840 means sitting. Exactly 850 keeps
     * the previous position. Height listeners run after any position change.
     */
    fun updateLevel(service: DemoLogicLink, level: Int) {
        if (level > service.positionThreshold) {
            updatePosition(service, DeskPosition.STANDING)
        } else if (level < service.positionThreshold) {
            updatePosition(service, DeskPosition.SITTING)
        }

        service.levelObservers.forEach { it.invoke(level) }
    }

    fun updateUserId(service: DemoLogicLink, userId: ByteArray) {
        val oldUserStatus = service.userStatus

        // Arrays.equals compares content, so setting the same id again notifies no one.
        if (Arrays.equals(oldUserStatus.userId, userId)) return

        val newUserStatus = UserStatus(userId, oldUserStatus.deskPosition, oldUserStatus.userActivity)
        service.userStatus = newUserStatus
    }

    fun updatePosition(service: DemoLogicLink, deskPosition: DeskPosition) {
        val oldUserStatus = service.userStatus

        if (oldUserStatus.deskPosition == deskPosition) return

        // Changing position counts as activity, so activity resets to ACTIVE whatever it was.
        val newUserStatus = UserStatus(oldUserStatus.userId, deskPosition, UserActivity2.ACTIVE)
        service.userStatus = newUserStatus

        scheduleActivityTimeout(service)
    }

    fun updateActivity(service: DemoLogicLink, activity: UserActivity2) {
        val oldUserStatus = service.userStatus

        if (oldUserStatus.userActivity == activity) return

        val newUserStatus = UserStatus(oldUserStatus.userId, oldUserStatus.deskPosition, activity)
        service.userStatus = newUserStatus

        scheduleActivityTimeout(service)
    }

    fun notifyUserStatus(service: DemoLogicLink, userStatus: UserStatus) {
        service.userStatusObservers.forEach { it.invoke(userStatus) }
    }

    // Steps the activity down (active -> inactive -> away) if it is unchanged when the timeout elapses.
    private fun scheduleActivityTimeout(service: DemoLogicLink) {
        // Captured at scheduling time, so a timer fires only if activity has not changed
        // meanwhile.
        val userActivity = service.userStatus.userActivity

        // Keeps at most one pending timer; each change restarts the full timeout.
        service.mainHandler.removeCallbacksAndMessages(ACTIVITY_TOKEN)
        service.mainHandler.postAtTime({
            val currentUserActivity = service.userStatus.userActivity
            if (currentUserActivity != userActivity) return@postAtTime

            val newUserActivity = when (userActivity) {
                UserActivity2.ACTIVE -> UserActivity2.INACTIVE
                UserActivity2.INACTIVE -> UserActivity2.AWAY
                else -> userActivity
            }
            updateActivity(service, newUserActivity)
        },
                ACTIVITY_TOKEN,
                service.uptimeMillis() + service.activityTimeoutMillis)
    }
}
