/*
 * Menu group with an optional title and footer; items and footer are mutable so
 * ConnectionPresenter updates them in place.
 */
package at.eldavan.logiclink.app.connection.menu

class MenuSection(val title: String? = null, var items: Array<MenuItem2> = emptyArray(), var footer: String? = null)
