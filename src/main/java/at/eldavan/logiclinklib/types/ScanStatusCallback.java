package at.eldavan.logiclinklib.types;

/**
 * An interface rather than an abstract class, so Kotlin callers can pass a lambda.
 */
public interface ScanStatusCallback {
    void scanStatusCallback(byte status);
}
