/*
 * On any broadcast, asks the shared global reminder, if one is set, to re-observe the reminder
 * settings.
 */
package at.eldavan.logiclink.app.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import at.eldavan.logiclink.app.alwayson.globalReminder

class AlarmReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        globalReminder?.observeReminderSettings()
    }
}
