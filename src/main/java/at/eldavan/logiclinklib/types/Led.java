/*
 * Converts between LED constants and their int codes; get searches the class-wide SparseArray,
 * which uses binary search over sorted keys, and throws where it finds nothing.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum Led {
    ;

    private final int value;
    private static final SparseArray<Led> dictionary = new SparseArray<>();

    Led(int value) {
            this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static Led get(int value) {
        Led led = dictionary.get(value);
        if(led == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return led;
    }

    static {
        // The map is filled here, not in the constructor, because enum constants are built before
        // the static dictionary field is initialised.
        for(Led e : Led.values()) {
            dictionary.put(e.value(), e);
        }
    }
}
