/*
 * Desk positions with the int codes INVALID 0, SITTING 1 and STANDING 2; get turns a code back
 * into its constant through a static SparseArray. UserPosition reads its first byte through get,
 * so a byte of 3 throws IllegalArgumentException there.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum TablePosition {
    INVALID(0),
    SITTING(1),
    STANDING(2);

    private final int value;
    private static final SparseArray<TablePosition> dictionary = new SparseArray<>();

    TablePosition(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static TablePosition get(int value) {
        TablePosition tablePosition = dictionary.get(value);
        // A code of 0 maps to INVALID rather than throwing.
        if(tablePosition == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return tablePosition;
    }

    static {
        for(TablePosition e : TablePosition.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
