/*
 * Combines the connection, drive, firmware-version, desk and transport contracts into one
 * interface, so a single object serves every desk-link call.
 */
package at.eldavan.logiclink

import at.eldavan.logiclink.control.DriveController
import at.eldavan.logiclink.device.DeviceConnection
import at.eldavan.logiclink.device2.FirmwareVersionProvider
import at.eldavan.logiclink.movement.Desk
import at.eldavan.logiclink.user.Transport

interface LogicLink2: DeviceConnection, DriveController, FirmwareVersionProvider, Desk, Transport {

    companion object
}
