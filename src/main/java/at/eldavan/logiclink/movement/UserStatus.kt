package at.eldavan.logiclink.movement

/**
 * Current user status.
 *
 * @property userId User ID.
 * @property deskPosition Detected desk position.
 * @property userActivity Detected user activity.
 */
data class UserStatus(
        val userId: ByteArray,
        val deskPosition: DeskPosition,
        val userActivity: UserActivity2
) {

    companion object {}

    // Needs to be overridden for a proper hashCode() implementation because of the array.
    override fun hashCode(): Int =
            (userId.contentHashCode() * 31 + deskPosition.hashCode()) * 31 + userActivity.hashCode()

    // Needs to be overridden for a proper equals() implementation because of the array.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserStatus) return false
        // userId is compared by content, so two statuses holding equal bytes in separate arrays
        // are equal, matching hashCode.
        return userId.contentEquals(other.userId) &&
                deskPosition == other.deskPosition &&
                userActivity == other.userActivity
    }
}
