/*
 * Holds a firmware version, and versionString joins major, minor, patch and build with dots,
 * leaving out the localChanges flag.
 */
package at.eldavan.logiclink.device2

class FirmwareVersion(private val major: Long, private val minor: Long, private val patch: Long, private val build: Long, private val localChanges: Boolean) {
    val versionString: String = "$major.$minor.$patch.$build"
}
