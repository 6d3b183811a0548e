/*
 * Receives a Led; subclasses must override ledCallback, because the inherited version throws a
 * RuntimeException.
 */
package at.eldavan.logiclinklib.types;

public abstract class LedCallback {
    public void ledCallback(Led led) {
        throw new RuntimeException("Stub!");
    }
}
