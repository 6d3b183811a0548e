/*
 * Seven one-byte characteristic property fields, each stored unsigned in a short; the constructor
 * and GetBuffer read and write them in the same fixed order, so both share one 7-byte layout.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleCharProps {
    public short broadcast;
    public short read;
    public short writeWoResp;
    public short write;
    public short notify;
    public short indicate;
    public short authSignedWr;

    public BleCharProps(){}

    public BleCharProps(DirectBuffer buffer)
    {
        this.broadcast = buffer.getUInt8();
        this.read = buffer.getUInt8();
        this.writeWoResp = buffer.getUInt8();
        this.write = buffer.getUInt8();
        this.notify = buffer.getUInt8();
        this.indicate = buffer.getUInt8();
        this.authSignedWr = buffer.getUInt8();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        // putUInt8 keeps only the low byte, so a value of 256 is written as 0.
        db.putUInt8(this.broadcast);
        db.putUInt8(this.read);
        db.putUInt8(this.writeWoResp);
        db.putUInt8(this.write);
        db.putUInt8(this.notify);
        db.putUInt8(this.indicate);
        db.putUInt8(this.authSignedWr);

        return db;
    }

    public static int SizeOf()
    {
        return 7;
    }
}
