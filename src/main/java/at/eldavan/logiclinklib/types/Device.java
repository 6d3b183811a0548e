/*
 * Maps target codes 0 to 3 to enum constants; get uses a SparseArray filled once at class load for
 * the reverse lookup.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum Device {
    LL_CORE(0),
    LL_BLE_FW(1),
    LL_BLE_FWSD(2),
    LL_WIFI(3);

    private final int value;
    private static final SparseArray<Device> dictionary = new SparseArray<>();

    Device(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Device get(int value) {
        Device device = dictionary.get(value);
        // Codes outside 0 to 3 throw IllegalArgumentException rather than yielding null.
        if(device == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return device;
    }

    static {
        for(Device dev : Device.values()) {
            dictionary.put(dev.getValue(), dev);
        }
    }
}
