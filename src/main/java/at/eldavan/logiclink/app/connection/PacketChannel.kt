package at.eldavan.logiclink.app.connection

/**
 * Holds the bytes that identify the desk and the user.
 */
interface PacketChannel {
    /**
     * The address of the desk to connect; null when none is stored.
     */
    var activeDevice: ByteArray?

    /**
     * The user key that is registered on the desk.
     */
    val userId: ByteArray
}
