/*
 * Maps timeout source codes 0 to 3 to enum constants, with lookup from the integer code through a
 * SparseArray filled once in the static block.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum BleGapTimeout {

    BLE_GAP_TIMEOUT_ADV(0),
    BLE_GAP_TIMEOUT_SEC_REQ(1),
    BLE_GAP_TIMEOUT_SCAN(2),
    BLE_GAP_TIMEOUT_CONN(3);

    private final int value;
    private static final SparseArray<BleGapTimeout> dictionary = new SparseArray<>();

    BleGapTimeout(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BleGapTimeout get(int value) {
        BleGapTimeout timeout = dictionary.get(value);
        // Codes outside 0 to 3 throw IllegalArgumentException; callers never receive null.
        if(timeout == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return timeout;
    }

    static {
        // Runs after all constants exist, since enum constants are initialised before later static
        // fields and blocks.
        for(BleGapTimeout bleGapTimeout : BleGapTimeout.values()) {
            dictionary.put(bleGapTimeout.getValue(), bleGapTimeout);
        }
    }
}
