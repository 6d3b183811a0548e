/*
 * Receives an NFC tag's UID with its NfcState; overriders must not call the inherited nfcCallback,
 * which throws.
 */
package at.eldavan.logiclinklib.types;

public abstract class NfcCallback {
    public void nfcCallback(NfcUID uid, NfcState state) {
        throw new RuntimeException("Stub!");
    }
}
