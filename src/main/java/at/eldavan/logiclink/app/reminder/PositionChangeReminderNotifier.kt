/*
 * Binds the always-on service, shows a notification for the desk position passed in the input
 * data, and schedules the next reminder for that position one interval from now. Returns FAILURE
 * without notifying if binding fails, the reminder has stopped, the desk is disconnected, or an
 * input is missing or invalid.
 */
package at.eldavan.logiclink.app.reminder

import androidx.work.Worker
import at.eldavan.logiclink.app.alwayson.AlwaysOnServiceWorker
import at.eldavan.logiclink.movement.DeskPosition
import java.util.Date

class PositionChangeReminderNotifier : AlwaysOnServiceWorker() {
    companion object {
        const val positionArgumentKey = "position"
        const val intervalArgumentKey = "interval"
    }

    override fun doWork(): Result {
        val service = bindAlwaysOnService()
        if (service != null) {
            val positionChangeReminder = service.positionChangeReminder
            val logicLink = service.logicLink
            val position = inputData.getInt(positionArgumentKey, -1)
            val deskPosition = DeskPosition.fromCode(position)

            val interval = inputData.getLong(intervalArgumentKey, -1)

            // Check if not detached in the meantime
            if (!positionChangeReminder.isRunning()) return Result.FAILURE
            // Check if the service is still connected
            if (!logicLink.isConnected()) return Result.FAILURE
            if (deskPosition == DeskPosition.INVALID) return Result.FAILURE
            // -1 is the default when no interval was passed in, so a missing interval fails the
            // work.
            if (interval == -1L) return Result.FAILURE

            positionChangeReminder.showPositionNotification(deskPosition)
            positionChangeReminder.schedulePositionReminder(deskPosition, Date(), interval)

            return Result.SUCCESS
        }
        return Result.FAILURE
    }
}
