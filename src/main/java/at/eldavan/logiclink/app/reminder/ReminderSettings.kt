package at.eldavan.logiclink.app.reminder

/**
 * Only isRemindersEnabled is writable; interval may be null.
 */
interface ReminderSettings {
    var isRemindersEnabled: Boolean
    val interval: Long?
    val isRepeating: Boolean
}
