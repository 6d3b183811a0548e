/*
 * Maps NfcState constants to int codes and back; the reverse lookup goes through one static
 * SparseArray shared by all calls to get.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum NfcState {
    ;

    private final int value;
    private static final SparseArray<NfcState> dictionary = new SparseArray<>();

    NfcState(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static NfcState get(int value) {
        // SparseArray.get returns null for an absent key, which the next line turns into the
        // exception.
        NfcState nfcState = dictionary.get(value);
        if(nfcState == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return nfcState;
    }

    static {
        for(NfcState e : NfcState.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
