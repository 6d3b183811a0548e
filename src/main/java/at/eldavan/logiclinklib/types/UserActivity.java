/*
 * User activity states coded UNKNOWN 0, ACTIVE 1, INACTIVE 2 and AWAY 3; get maps a code back
 * through a static SparseArray. UserPosition reads its second byte with get, so 1 becomes ACTIVE
 * and 4 throws.
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum UserActivity {
    UNKNOWN(0),
    ACTIVE(1),
    INACTIVE(2),
    AWAY(3);

    private final int value;
    private static final SparseArray<UserActivity> dictionary = new SparseArray<>();

    UserActivity(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static UserActivity get(int value) {
        UserActivity userActivity = dictionary.get(value);
        if(userActivity == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return userActivity;
    }

    static {
        // Each constant's code becomes one key in the map.
        for(UserActivity e : UserActivity.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
