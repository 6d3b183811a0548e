/*
 * Pairs a BleChar with a trailing 16-bit cccdHandle, 15 + 2 = 17 bytes in all.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleCharDb {
    public BleChar bleChar;
    public int cccdHandle;

    public BleCharDb(DirectBuffer buffer)
    {
        // Rewinds to offset 0 first, so the record is always parsed from the start of the buffer,
        // whatever was read before.
        buffer.ResetBufferPosition();
        this.bleChar = new BleChar(buffer);
        this.cccdHandle = buffer.getUInt16();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.put(this.bleChar.GetBuffer());
        db.putUInt16(this.cccdHandle);

        return db;
    }

    public static int SizeOf()
    {
        return BleChar.SizeOf() + 2;
    }
}
