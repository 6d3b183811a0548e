/*
 * Maps each access-level constant to an int code and back. Codes go out through getValue; get
 * reads them back from a SparseArray filled in the static block and raises
 * IllegalArgumentException for any code that no constant carries.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum ParameterAccessLevel {
    ;

    private final int value;
    private static final SparseArray<ParameterAccessLevel> dictionary = new SparseArray<>();

    ParameterAccessLevel(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static ParameterAccessLevel get(int value) {
        ParameterAccessLevel parameterAccessLevel = dictionary.get(value);
        if(parameterAccessLevel == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return parameterAccessLevel;
    }

    static {
        // values() yields the constants in declaration order.
        for(ParameterAccessLevel e : ParameterAccessLevel.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
