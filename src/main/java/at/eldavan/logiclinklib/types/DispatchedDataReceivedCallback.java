/*
 * Dispatched-data handler base given an Interfaces value; its default body throws.
 */
package at.eldavan.logiclinklib.types;

public abstract class DispatchedDataReceivedCallback {
    public void dispatchedDataReceivedCallback(Interfaces interfaces, byte[] data) {
        throw new RuntimeException("Stub!");
    }
}
