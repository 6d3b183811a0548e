/*
 * Status-event handler base receiving a BleDevice and a BleEvt; the default body throws.
 */
package at.eldavan.logiclinklib.types;

import at.eldavan.logiclinklib.BleDevice;

public abstract class BleGadgetStatusCallback {
    public void bleGadgetStatusCallback(BleDevice gadgetID,BleEvt bleEvt) {
        throw new RuntimeException("Stub!");
    }
}
