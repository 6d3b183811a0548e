package at.eldavan.logiclinklib.types;

/**
 * One user event as the native layer stores it: the UID, an 8-byte time and a one-byte event id.
 * The record keeps the raw buffer, which the SDK hands back to the native layer to step to the
 * next record.
 */
@SuppressWarnings("ALL")
public class UserEventRecord {
    private DirectBuffer buffer;

    public UserEventRecord(DirectBuffer buffer) {
        this.buffer = buffer;
    }

    public DirectBuffer GetBuffer() {
        return this.buffer;
    }

    public static int SizeOf() {
        return UID.SizeOf() + 8 + 1;
    }
}
