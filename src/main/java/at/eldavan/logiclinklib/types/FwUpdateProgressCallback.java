/*
 * Update-progress handler base given current and total; its default body throws.
 */
package at.eldavan.logiclinklib.types;

public abstract class FwUpdateProgressCallback {
    public void fwUpdateProgressCb(int current, int total) {
        throw new RuntimeException("Stub!");
    }
}
