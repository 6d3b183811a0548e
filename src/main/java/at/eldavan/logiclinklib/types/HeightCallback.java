package at.eldavan.logiclinklib.types;

/**
 * An interface rather than an abstract class, so Kotlin callers can pass a lambda.
 */
public interface HeightCallback {
    void heightCallback(int height);
}
