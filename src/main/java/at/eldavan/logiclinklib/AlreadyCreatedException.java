/*
 * Unchecked exception with a fixed message saying the class already exists.
 */
package at.eldavan.logiclinklib;

public class AlreadyCreatedException extends RuntimeException {
    public AlreadyCreatedException() {
        super("Class is already created.");
    }
}
