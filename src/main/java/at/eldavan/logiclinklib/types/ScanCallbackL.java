/*
 * Receives a BleDeviceAddress per scan result; subclasses override scanCallback, since the base
 * method always throws.
 */
package at.eldavan.logiclinklib.types;

public abstract class ScanCallbackL {
    public void scanCallback(BleDeviceAddress address) {
        throw new RuntimeException("Stub!");
    }
}
