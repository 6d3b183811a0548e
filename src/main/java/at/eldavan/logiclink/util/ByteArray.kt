/*
 * Byte array helpers that fill with secure random bytes, zero out, and test for emptiness or all
 * zeros.
 */
package at.eldavan.logiclink.util

import java.security.SecureRandom

fun ByteArray.isEmptyOrZero(): Boolean = this.isEmpty() || this.isAllZero()
fun ByteArray.randomize() = SecureRandom().nextBytes(this)
fun ByteArray.clear() = this.fill(0)
fun ByteArray.isAllZero(): Boolean {
    this.forEach {
        if (it != 0.toByte()) {
            return false
        }
    }
    return true;
}
