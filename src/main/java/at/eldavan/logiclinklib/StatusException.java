/*
 * Checked exception holding the Status that Status.get maps from a failed call's integer code; the
 * message names it too.
 */
package at.eldavan.logiclinklib;

import at.eldavan.logiclinklib.types.Status;

public class StatusException extends Exception {

    public Status status;

    public StatusException(int callStatus) {
        super("Call didn't succeed. Error: " + Status.get(callStatus));

        status = Status.get(callStatus);
    }
}
