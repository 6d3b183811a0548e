package at.eldavan.logiclink.app.alwayson

import at.eldavan.logiclink.app.reminder.PositionChangeReminder

/**
 * Set in AlwaysOnService.onStartCommand. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var service: AlwaysOnService
lateinit var globalReminder: PositionChangeReminder
