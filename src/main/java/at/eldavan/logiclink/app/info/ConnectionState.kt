package at.eldavan.logiclink.app.info

/**
 * Models the logical states of the connection.
 */
enum class ConnectionState {
    CONNECTED,
    CONNECTING,
    /**
     * Initial value of StatusModel.connectionState, shown until the first update arrives.
     */
    DISCONNECTED
}
