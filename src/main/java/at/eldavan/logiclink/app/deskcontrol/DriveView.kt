package at.eldavan.logiclink.app.deskcontrol

/**
 * Desk control display state. askAutoDriveDisclaimer sets isDriving from the user's choice.
 */
interface DriveView {
    var isConnected: Boolean?
    var isDriving: Boolean?
    var height: Int?
}
