/*
 * Common type of all menu entries, requiring only a title.
 */
package at.eldavan.logiclink.app.connection.menu

interface MenuItem2 {
    val title: String
}
