package at.eldavan.logiclink.app.connection

/**
 * Represents a source and target of byte arrays.
 */
interface PacketChannel {
    /**
     * Sends the given bytes.
     */
    fun send(bytes: ByteArray?)

    /**
     * Returns received bytes.
     */
    fun receive(): ByteArray?

    /**
     * Returns pending bytes.
     */
    fun pending(): ByteArray?
}
