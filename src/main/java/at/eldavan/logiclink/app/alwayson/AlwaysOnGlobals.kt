package at.eldavan.logiclink.app.alwayson

import at.eldavan.logiclink.app.reminder.PositionReminderScheduler

/**
 * Set in AlwaysOnService.onStartCommand. Reading service earlier throws
 * UninitializedPropertyAccessException; globalReminder is null until then.
 */
lateinit var service: AlwaysOnService
var globalReminder: PositionReminderScheduler? = null
