/*
 * Lifecycle states of a device link, as passed to DeviceConnection state listeners.
 */
package at.eldavan.logiclink.device

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    CONNECTION_LOST
}
