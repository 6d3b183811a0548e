/*
 * Maps test-pin owner constants to int codes and codes back to constants; get consults a static
 * SparseArray that the static initialiser fills from values().
 */
package at.eldavan.logiclinklib.types;

import android.util.SparseArray;

@SuppressWarnings("ALL")
public enum TestPinOwner {
    ;

    private final int value;
    private static final SparseArray<TestPinOwner> dictionary = new SparseArray<>();

    TestPinOwner(int value) {
            this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException instead of returning null.
     */
    public static TestPinOwner get(int value) {
        // Absent keys give null from SparseArray.get; the check below converts that into an
        // exception naming the code.
        TestPinOwner testPinOwner = dictionary.get(value);
        if(testPinOwner == null)
            throw new IllegalArgumentException("No enum constant found for value " + Integer.toString(value));

        return testPinOwner;
    }

    static {
        for(TestPinOwner e : TestPinOwner.values()) {
            dictionary.put(e.getValue(), e);
        }
    }
}
