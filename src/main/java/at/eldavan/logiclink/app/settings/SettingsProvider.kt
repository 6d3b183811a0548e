/*
 * Combines the drive, packet channel and reminder settings contracts, and adds working days, a
 * measurement unit and an optional user id string.
 */
package at.eldavan.logiclink.app.settings

import at.eldavan.logiclink.app.connection.PacketChannel
import at.eldavan.logiclink.app.deskcontrol.DriveView
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.reminder.ReminderSettings

interface SettingsProvider : DriveView, PacketChannel, ReminderSettings {
    val workingDays: Int
    val measurementUnit: LengthUnit
    fun getUserIdAsString(): String?
}
