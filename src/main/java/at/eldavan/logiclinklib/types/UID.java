package at.eldavan.logiclinklib.types;

/**
 * A user's 32-byte key, in the same order in both directions. A new UID is all zeros.
 */
@SuppressWarnings("ALL")
public class UID {
    public byte id[] = new byte[32];

    public UID() {}

    public UID(DirectBuffer buffer) {
        buffer.getArray(this.id);
    }

    public DirectBuffer GetBuffer() {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putArray(this.id);

        return db;
    }

    public static int SizeOf() {
        return 32;
    }
}
