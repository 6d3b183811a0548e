package at.eldavan.logiclink.app.format

import android.support.annotation.StringRes
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.timeline2.Aggregation
import java.util.Calendar
import java.util.Date

/**
 * Default arguments live only here. Overriding implementations inherit them and cannot redeclare
 * them. Each emptyId names the string returned when the input has nothing to show. Passing
 * Calendar.MINUTE as style gives minutes only.
 */
interface TimeFormatter2 {

	/**
	 * Formats a time.
	 * Example: 9:00 AM
	 */
	fun formatTime(time: Date): String

	/**
	 * Formats a date range.
	 * Example DAY: 26 Aug 2016
	 */
	fun formatDateRange(startDate: Date, endDate: Date, aggregation: Aggregation): String

	/**
	 * Returns a short symbol which can be displayed either on an icon or next to a smaller time
	 * tab.
	 * Example: MON
	 */
	fun formatTimeSymbol(date: Date, aggregation: Aggregation, @StringRes emptyId: Int
			= R.string.format_empty_time_symbol): String

	/**
	 * Formats a given duration.
	 * Example: 23h 59m
	 */
	fun formatDuration(millis: Long, style: Int
			= Calendar.HOUR, @StringRes emptyId: Int = R.string
			.format_empty_duration): String

	/**
	 * Formats a time number.
	 * Example: 26
	 */
	fun formatTimeNumber(date: Date, aggregation: Aggregation, @StringRes emptyId: Int
			= R.string.format_empty_time_number): String
}
