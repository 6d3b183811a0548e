/*
 * Receives a found BluetoothDevice; an override of scanCallback is required, because the base
 * method throws.
 */
package at.eldavan.logiclinklib.types;

import android.bluetooth.BluetoothDevice;

public abstract class ScanCallback {
    public void scanCallback(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }
}
