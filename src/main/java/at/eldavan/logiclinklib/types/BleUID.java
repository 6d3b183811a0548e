/*
 * A 16-bit UID followed by a one-byte type, read and written as a fixed 3-byte record.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleUID {
    public int UID;
    public short UidType;

    public BleUID() {}

    public BleUID(DirectBuffer buffer)
    {
        // The 16-bit value is read before the type byte, and GetBuffer writes them in the same
        // order.
        this.UID = buffer.getUInt16();
        this.UidType = buffer.getUInt8();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putUInt16(this.UID);
        db.putUInt8(this.UidType);

        return db;
    }

    public static int SizeOf()
    {
        return 3;
    }
}
