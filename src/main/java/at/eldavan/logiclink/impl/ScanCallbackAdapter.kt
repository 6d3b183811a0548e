/*
 * Bridges the library's scan callback class to a Kotlin lambda, wrapping each reported BLE address
 * in a Device2 that goes straight to the observer.
 */
package at.eldavan.logiclink.impl

import at.eldavan.logiclink.device.Device2
import at.eldavan.logiclinklib.types.BleDeviceAddress
import at.eldavan.logiclinklib.types.ScanCallbackL

class ScanCallbackAdapter(private val observer: (Device2) -> Unit) : ScanCallbackL() {
    override fun scanCallback(bleDeviceAddress: BleDeviceAddress) {
        observer(Device2(bleDeviceAddress.addr.addr))
    }
}
