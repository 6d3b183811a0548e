/*
 * Renders bytes as lowercase two-digit hex, e.g. {0x0A, 0xFF} gives "0aff".
 */
package at.eldavan.logiclink.device

import java.io.IOException

@Throws(IOException::class)
fun ByteArray.toHexString(): String = map { "%02x".format(it) }.joinToString(separator = "")
