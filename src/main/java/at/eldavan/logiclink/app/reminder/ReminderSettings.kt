package at.eldavan.logiclink.app.reminder

/**
 * isRemindersEnabled and isReminderSelectionSkipped are writable; interval may
 * be null.
 */
interface ReminderSettings {
    var isRemindersEnabled: Boolean
    val interval: Long?
    var isReminderSelectionSkipped: Boolean
}
