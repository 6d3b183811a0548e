/*
 * Button handler base; its default body throws unless a subclass overrides it.
 */
package at.eldavan.logiclinklib.types;

public abstract class ButtonsCallback {
    public void buttonsCallback(Buttons bts) {
        throw new RuntimeException("Stub!");
    }
}
