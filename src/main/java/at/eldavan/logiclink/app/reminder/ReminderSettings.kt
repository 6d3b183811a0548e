package at.eldavan.logiclink.app.reminder

/**
 * isRemindersEnabled and isRepeating (the reminder choice was skipped) are writable; interval may
 * be null.
 */
interface ReminderSettings {
    var isRemindersEnabled: Boolean
    val interval: Long?
    var isRepeating: Boolean
}
