/*
 * Turns int codes into Occupancy constants and constants into codes; the lookup table is a
 * SparseArray keyed by code, built once in the static initialiser and read by get.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum Occupancy {
    ;

    private final int value;
    private static final SparseArray<Occupancy> dictionary = new SparseArray<>();

    Occupancy(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static Occupancy get(int value) {
        Occupancy occupancy = dictionary.get(value);
        if(occupancy == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return occupancy;
    }

    static {
        // If two constants shared a code, put would keep the later one, so get would return that
        // one.
        for(Occupancy e : Occupancy.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
