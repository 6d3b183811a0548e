/*
 * Result codes as constants: SUCCESS is 0, and failures are negative apart from
 * ANOTHER_USER_LOGGED_IN at 9. get maps a code back through the static SparseArray, so get(-204)
 * gives NOT_CONNECTED, while get(-206), which no constant uses, throws.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum Status {
    SUCCESS(0),
    ERROR(-1),
    NOT_ENOUGH_SPACE(-2),
    ANOTHER_USER_LOGGED_IN(9),
    NO_RESPONSE(-201),
    COMMUNICATION_LOST(-202),
    WIFI_CONNECTION_ERR(-203),
    NOT_CONNECTED(-204),
    BLE_NULL(-205),
    ALREADY_CONNECTED(-207);

    private final int value;
    /**
     * SparseArray keys may be negative, so the negative codes need no offset.
     */
    private static final SparseArray<Status> dictionary = new SparseArray<>();

    Status(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static Status get(int value) {
        Status status = dictionary.get(value);
        if(status == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return status;
    }

    static {
        for(Status e : Status.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
