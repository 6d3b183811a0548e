/*
 * Maps connection and discovery event codes to enum constants; a static SparseArray built once at
 * class load gives the lookup from the integer code.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum BleEvt {
    BLE_GAP_EVT_CONNECTED(1),
    BLE_GAP_EVT_DISCONNECTED(2),
    BLE_EVT_DISCOVERY_COMPLETED(3);

    private final int value;
    private static final SparseArray<BleEvt> dictionary = new SparseArray<>();

    BleEvt(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static BleEvt get(int value) {
        BleEvt event = dictionary.get(value);
        // Unknown codes such as 0 or 4 throw IllegalArgumentException instead of returning null.
        if(event == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));
        return  event;
    }

    static {
        for(BleEvt bleEvt : BleEvt.values()) {
            dictionary.put(bleEvt.getValue(), bleEvt);
        }
    }
}
