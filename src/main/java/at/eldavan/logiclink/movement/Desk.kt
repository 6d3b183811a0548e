package at.eldavan.logiclink.movement

/**
 * A desk which allows to observe height and user status changes by listeners.
 */
interface Desk {
    /**
     * @return Current height.
     */
    fun getHeight(): Int

    /**
     * Adds a listener to get notified when the height changes.
     * @param callback A listener which receives the new height.
     */
    fun addHeightListener(callback: (Int) -> Unit)

    /**
     * Removes the specified [callback] height change listener.
     */
    fun removeHeightListener(callback: (Int) -> Unit)

    /**
     * @return The current user status.
     */
    fun getStatus(): UserStatus

    /**
     * Adds a listener to get notified when the user status changes.
     * @param callback A listener which receives the new [UserStatus].
     */
    fun addStatusListener(callback: (UserStatus) -> Unit)

    /**
     * Removes the specified [callback] status change listener.
     */
    fun removeStatusListener(callback: (UserStatus) -> Unit)
}
