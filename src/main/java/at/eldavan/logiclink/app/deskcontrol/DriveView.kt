package at.eldavan.logiclink.app.deskcontrol

/**
 * Desk control display state. askAutoDriveDisclaimer sets autoDriveEnabled from the user's choice.
 */
interface DriveView {
    var welcomePresented: Boolean?
    var autoDriveEnabled: Boolean?
    var height: Int?
}
