/*
 * Menu entry that pairs a shown title with an action to run.
 */
package at.eldavan.logiclink.app.connection.menu

open class ActionItem(override val title: String, internal val action: () -> Unit) : MenuItem2
