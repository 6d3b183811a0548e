/*
 * Title-only item that fills the spacer section in ConnectionPresenter.
 */
package at.eldavan.logiclink.app.connection.menu

internal class EmptyItem : MenuItem2 {
    override val title: String = ""
}
