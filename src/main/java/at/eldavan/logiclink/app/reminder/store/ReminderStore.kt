/*
 * Declares relays that hold the reminder interval and whether reminders are enabled.
 */
package at.eldavan.logiclink.app.reminder.store

import com.jakewharton.rxrelay2.BehaviorRelay

interface ReminderStore {
    val intervalRelay: BehaviorRelay<Long>
    val enabledRelay: BehaviorRelay<Boolean>
}
