/*
 * Creates new 32-byte keys through User's companion, either zero-filled or securely random.
 */
package at.eldavan.logiclink.util

import at.eldavan.logiclink.user.User

fun User.Companion.newZeroKey(): ByteArray {
    return ByteArray(32).apply { clear() }
}

fun User.Companion.newRandomKey(): ByteArray {
    return ByteArray(32).apply { randomize() }
}
