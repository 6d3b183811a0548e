/*
 * Action item that also keeps its scanned device, so updateSections can connect to it.
 */
package at.eldavan.logiclink.app.connection.menu

import at.eldavan.logiclink.device.Device2

class DeviceItem(val device: Device2, title: String, action: () -> Unit) : ActionItem(title, action)
