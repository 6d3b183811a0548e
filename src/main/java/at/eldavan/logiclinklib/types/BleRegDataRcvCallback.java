/*
 * Registered-data handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class BleRegDataRcvCallback {
    public void bleRegDataRcvCallback(int regId, int connId, int charHandle, byte[] data) {
        throw new RuntimeException("Stub!");
    }
}
