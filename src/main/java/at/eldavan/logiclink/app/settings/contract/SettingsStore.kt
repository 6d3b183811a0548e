/*
 * Joins status and reminder storage with relays for the working-day count and length unit; each
 * BehaviorRelay replays its latest value to new subscribers.
 */
package at.eldavan.logiclink.app.settings.contract

import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.reminder.store.ReminderStore
import at.eldavan.logiclink.app.status.StatusSource
import com.jakewharton.rxrelay2.BehaviorRelay

interface SettingsStore : StatusSource, ReminderStore {

    fun observeWorkingDays(): BehaviorRelay<Int>
    fun observeUnit() : BehaviorRelay<LengthUnit>
}
