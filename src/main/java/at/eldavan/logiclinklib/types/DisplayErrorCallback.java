/*
 * Display-error handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class DisplayErrorCallback {
    public void displayErrorCallback(int errorCode) {
        throw new RuntimeException("Stub!");
    }
}
