/*
 * Timeout handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class BleGapTimeoutCallback {
    public void bleGapTimeoutCallback(BleGapTimeout timeout) {
        throw new RuntimeException("Stub!");
    }
}
