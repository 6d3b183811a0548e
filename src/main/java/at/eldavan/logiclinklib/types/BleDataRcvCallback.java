/*
 * Received-data handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class BleDataRcvCallback {
    public void bleDataRcvCallback(int connId, int handle, byte[] data) {
        throw new RuntimeException("Stub!");
    }
}
