/*
 * Receives a USB connection type as an int; the base usbConnCallback throws, so subclasses must
 * override it.
 */
package at.eldavan.logiclinklib.types;

public abstract class UsbConnCallback {
    public void usbConnCallback(int usbConnectionType) {
        throw new RuntimeException("Stub!");
    }
}
