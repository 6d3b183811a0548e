/*
 * Decodes and encodes a characteristic record: a BleUID, a BleCharProps block, one
 * extended-properties byte, then the declaration and value handles as 16-bit values.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleChar {
    public BleUID bleUID;
    public BleCharProps bleCharProps;
    public short charExtProps;
    public int handleDecl;
    public int handleValue;

    public BleChar(DirectBuffer buffer)
    {
        this.bleUID = new BleUID(buffer);
        this.bleCharProps = new BleCharProps(buffer);
        this.charExtProps = buffer.getUInt8();
        this.handleDecl = buffer.getUInt16();
        this.handleValue = buffer.getUInt16();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.put(this.bleUID.GetBuffer());
        db.put(this.bleCharProps.GetBuffer());
        db.putUInt8(this.charExtProps);
        db.putUInt16(this.handleDecl);
        db.putUInt16(this.handleValue);

        return db;
    }

    /**
     * 3 + 7 + 5 = 15 bytes; the 5 is the charExtProps byte plus two 16-bit handles.
     */
    public static int SizeOf()
    {
        return BleUID.SizeOf() + BleCharProps.SizeOf() + 5;
    }
}
