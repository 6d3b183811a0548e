/*
 * Lists the device kinds, each with the integer code that is handed to the library.
 */
package at.eldavan.logiclink.device2

enum class DeviceType(val code: Int) {
    CORE(0),
    BLE_FW(1),
    BLE_FWSD(2),
    WIFI(3)
}
