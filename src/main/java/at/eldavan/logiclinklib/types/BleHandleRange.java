/*
 * Same 4-byte start/end handle layout as BleGattcHandleRange, with its own separate code.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleHandleRange {
    public int startHandle;
    public int endHandle;

    public BleHandleRange(){}

    public BleHandleRange(DirectBuffer buffer)
    {
        // The unsigned read masks the sign, so stored bytes 0xFFFF read back as 65535 rather than
        // -1.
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
