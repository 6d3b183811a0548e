/*
 * A start and end handle pair, each encoded as an unsigned 16-bit value, making a fixed 4-byte
 * record.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleGattcHandleRange {
    public int startHandle;
    public int endHandle;

    public BleGattcHandleRange() {}

    public BleGattcHandleRange(DirectBuffer buffer)
    {
        // Reads two bytes per handle in the buffer's native byte order, starting at its current
        // position.
        this.startHandle = buffer.getUInt16();
        this.endHandle = buffer.getUInt16();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putUInt16(this.startHandle);
        db.putUInt16(this.endHandle);

        return db;
    }

    public static int SizeOf()
    {
        return 4;
    }
}
