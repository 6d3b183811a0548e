/*
 * Pairs each parameter source with an int code, where DEFAULT carries 0. get maps a code back
 * through the static SparseArray, so get(0) returns DEFAULT and get(1) throws
 * IllegalArgumentException.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum ParameterSource {
    DEFAULT(0);

    private final int value;
    private static final SparseArray<ParameterSource> dictionary = new SparseArray<>();

    ParameterSource(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static ParameterSource get(int value) {
        // The lookup is a binary search over the array's sorted keys.
        ParameterSource parameterSource = dictionary.get(value);
        if(parameterSource == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return parameterSource;
    }

    static {
        for(ParameterSource e : ParameterSource.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
