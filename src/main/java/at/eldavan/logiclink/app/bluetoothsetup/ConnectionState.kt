/*
 * Keeps a process-wide connected flag in a private top-level variable.
 */
package at.eldavan.logiclink.app.bluetoothsetup

private var connected = false


fun setConnected(value: Boolean) {
    connected = value
}

fun isConnected(): Boolean {
    return connected
}
