/*
 * Links each interface kind to its int code and back: getValue gives the code, and get looks the
 * code up in a SparseArray that the static block fills when the class loads, throwing for any code
 * that no constant carries.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum Interfaces {
    BLE(1);

    private final int value;
    private static final SparseArray<Interfaces> dictionary = new SparseArray<>();

    Interfaces(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static Interfaces get(int value) {
        Interfaces interfaces = dictionary.get(value);
        if(interfaces == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return interfaces;
    }

    static {
        for(Interfaces e : Interfaces.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
