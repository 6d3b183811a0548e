/*
 * Adapter states: UNAVAILABLE when no adapter exists, otherwise DISABLED or ENABLED.
 */
package at.eldavan.logiclink.app.bluetooth

enum class BluetoothState {
	UNAVAILABLE, DISABLED, ENABLED
}
