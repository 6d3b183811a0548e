/*
 * Maps handset protocol codes 0 to 2 to enum constants, with a SparseArray filled in the static
 * block giving the reverse lookup in get.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum HandsetProtocol {
    HANDSETPROTOCOL_NONE(0),
    HANDSETPROTOCOL_LDP(1),
    HANDSETPROTOCOL_XCP(2);

    private final int value;
    private static final SparseArray<HandsetProtocol> dictionary = new SparseArray<>();

    HandsetProtocol(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HandsetProtocol get(int value) {
        HandsetProtocol protocol = dictionary.get(value);
        // Any other code, such as 3, throws IllegalArgumentException instead of returning null.
        if(protocol == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return protocol;
    }

    static {
        for(HandsetProtocol protocol : HandsetProtocol.values()) {
            dictionary.put(protocol.getValue(), protocol);
        }
    }
}
