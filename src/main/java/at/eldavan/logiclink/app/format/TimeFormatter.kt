/*
 * Turns durations, clock times and dates into display strings for TimeFormatter2, picking the
 * pattern by Aggregation. formatTime, formatTimeSymbol and formatTimeNumber all use one injected
 * Calendar. The last two write the date into that Calendar before reading fields from it, so calls
 * that overlap on one instance interfere.
 */
package at.eldavan.logiclink.app.format

import android.content.Context
import android.support.annotation.StringRes
import android.text.format.DateUtils
import at.eldavan.logiclink.app.timeline2.Aggregation
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class TimeFormatter(private val context: Context,
		private val calendar: Calendar = Calendar.getInstance(),
		private val locale: Locale = Locale.getDefault()) : TimeFormatter2 {

	override fun formatDuration(millis: Long, style: Int,
			@StringRes emptyId: Int): String {
		return when {
			// Zero or negative durations show the resource text named by emptyId instead of a
			// number.
			millis <= 0L -> context.getString(emptyId)
			else -> {
				// Minutes are truncated, so 90,500 ms counts as 1 minute.
				val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
				// Calendar.MINUTE shows the whole duration in minutes only
				if (style == Calendar.MINUTE) {
					"$minutes min"
				}
				else {
					val hours = TimeUnit.MILLISECONDS.toHours(millis)
					// Gives the minutes left after whole hours: 150 minutes gives hours 2 and
					// remainingMinutes 30, shown as "2h 30m".
					val remainingMinutes = minutes - TimeUnit.HOURS.toMinutes(hours)
					val hourString = "${hours}h"
					val minuteString = "${remainingMinutes}m"
					// Zero parts are dropped: 45 minutes gives "45m", and exactly 120 minutes
					// gives "2h".
					when (hours) {
						0L -> minuteString
						else -> when (remainingMinutes) {
							0L -> hourString
							else -> "$hourString $minuteString"
						}
					}
				}
			}
		}
	}

	override fun formatTime(time: Date): String =
			SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).apply {
				// Uses the injected calendar, so that calendar's time zone applies to the
				// formatted time.
				calendar = this@TimeFormatter.calendar
			}.format(time)

	override fun formatDateRange(startDate: Date, endDate: Date,
			aggregation: Aggregation): String {
		return when (aggregation) {
			// Day views show only the start date, while week views format the whole start-to-end
			// span through DateUtils.
			Aggregation.DAY, Aggregation.DAY_DETAIL ->
				SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale).format(
						startDate)
			Aggregation.WEEK -> DateUtils.formatDateRange(context, startDate.time, endDate.time,
					DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_YEAR)
			Aggregation.MONTH -> SimpleDateFormat("MMMM yyyy", locale).format(startDate)
			Aggregation.YEAR -> SimpleDateFormat("yyyy", locale).format(startDate)
		}
	}

	override fun formatTimeSymbol(date: Date, aggregation: Aggregation,
			@StringRes emptyId: Int): String {
		// The shared calendar must hold the date before the weekday or month name is read below.
		calendar.time = date
		return when (aggregation) {
			Aggregation.DAY, Aggregation.WEEK -> calendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, locale).toUpperCase()
			Aggregation.MONTH -> calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
					locale).toUpperCase()
			else -> context.getString(emptyId)
		}
	}

	override fun formatTimeNumber(date: Date, aggregation: Aggregation,
			@StringRes emptyId: Int): String {
		calendar.time = date
		return when (aggregation) {
			// Only day and week views get a day-of-month number; DAY_DETAIL, MONTH and YEAR get
			// the empty text.
			Aggregation.DAY, Aggregation.WEEK -> calendar.get(Calendar.DAY_OF_MONTH).toString()
			else -> context.getString(emptyId)
		}
	}
}
