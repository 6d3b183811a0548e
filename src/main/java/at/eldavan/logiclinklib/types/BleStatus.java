/*
 * Maps device status codes 0 to 2 to enum constants, with the reverse lookup backed by a
 * SparseArray filled once when the class loads.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum BleStatus {
    BLE_STATUS_NONE(0),
    BLE_STATUS_NORMAL(1),
    BLE_STATUS_BOOTLOADER(2);

    private final int value;
    private static final SparseArray<BleStatus> dictionary = new SparseArray<>();

    BleStatus(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BleStatus get(int value) {
        BleStatus status = dictionary.get(value);
        // An unknown code such as 3 throws IllegalArgumentException with that code in the message.
        if(status == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return status;
    }

    static {
        for(BleStatus status : BleStatus.values()) {
            dictionary.put(status.getValue(), status);
        }
    }
}
