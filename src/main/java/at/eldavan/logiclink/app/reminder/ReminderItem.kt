/*
 * Holds one reminder option: nullable balance, text resources, mutable interval.
 */
package at.eldavan.logiclink.app.reminder

data class ReminderItem(val balance: Float?, val titleResId: Int, val descriptionResId: Int, var interval: Long?)
