/*
 * Found-device handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class BleDevFoundCallback {
    public void bleDevFoundCallback(BleAddr address, byte[] data) {
        throw new RuntimeException("Stub!");
    }
}
