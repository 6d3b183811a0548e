/*
 * Connection-state handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class BlePConnCallback {
    public void blePConnCallback(boolean isConnected, short dispRegId) {
        throw new RuntimeException("Stub!");
    }
}
