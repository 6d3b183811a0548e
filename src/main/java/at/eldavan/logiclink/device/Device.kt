/*
 * Identifies a device by its raw address bytes. equals and hashCode compare array contents,
 * because a ByteArray's own equality compares references, and two copies of one address would
 * otherwise differ.
 */
package at.eldavan.logiclink.device

data class Device2(
        val address: ByteArray
) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Device2
        if (!address.contentEquals(other.address)) return false
        return true
    }

    override fun hashCode(): Int = address.contentHashCode()
}
