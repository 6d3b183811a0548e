/*
 * Supplies a FirmwareVersion for a chosen DeviceType.
 */
package at.eldavan.logiclink.device2

interface FirmwareVersionProvider {
    fun getVersion(deviceType: DeviceType): FirmwareVersion
}
