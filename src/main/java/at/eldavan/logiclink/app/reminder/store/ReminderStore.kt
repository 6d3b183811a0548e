package at.eldavan.logiclink.app.reminder.store

import com.a.b.b

interface ReminderStore {
    /**
     * Relay for the reminder interval value.
     */
    val valueRelay: b<Long>
    /**
     * Relay for whether the reminder is enabled.
     */
    val enabledRelay: b<Boolean>
}
