package at.eldavan.logiclink.app.connection

import at.eldavan.logiclink.app.connection.menu.MenuItem2

/**
 * Represents a list item which can be bound to any of the known connection view types.
 */
class ConnectionItem(
        val type: ViewType,
        val text: String? = null,
        val data: MenuItem2? = null
);
