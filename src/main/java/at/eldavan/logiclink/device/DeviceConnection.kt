package at.eldavan.logiclink.device

interface DeviceConnection {
    val state: ConnectionState
    val device: Device?
    val isConnected: Boolean
    fun setStateListener(listener: (ConnectionState) -> Unit)
    fun addStateListener(listener: (ConnectionState) -> Unit)
    /**
     * Both listeners accept null, so handlers must allow for no device or no event.
     */
    fun setListeners(deviceListener: (Device?) -> Unit, eventListener: (SessionEvent?) -> Unit)
    fun connect(device: Device)
    fun reconnect()
    fun disconnect()
}
