/*
 * Gives users value semantics: equality, hash and text all come from the contents of the id bytes.
 */
package at.eldavan.logiclink.user

class User(private var userId: ByteArray) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as User

        // Compares contents, so separate arrays holding the same bytes match.
        if (!userId.contentEquals(other.userId)) return false

        return true
    }

    override fun hashCode(): Int {
        return userId.contentHashCode()
    }

    override fun toString(): String {
        return "User(id=${userId.contentToString()})"
    }

}
