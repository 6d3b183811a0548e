package at.eldavan.logiclink.device

interface DeviceConnection {
    val state: ConnectionState
    val device: Device2?
    fun isConnected(): Boolean
    fun removeStateListener(listener: (ConnectionState) -> Unit)
    fun addStateListener(listener: (ConnectionState) -> Unit)
    /**
     * Starts a scan: found devices go to the first listener, session events to the second.
     */
    fun startScan(deviceListener: (Device2) -> Unit, eventListener: (SessionEvent) -> Unit)
    fun connect(device: Device2)
    fun stopScan()
    fun disconnect()
}
