/*
 * Holds a 7-byte address record: one type byte followed by six address bytes, read from or written
 * to a DirectBuffer in that order.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleAddr {
    public short addrType;
    public byte addr[] = new byte[6];

    public BleAddr(){}

    public BleAddr(DirectBuffer buffer) {
        this.addrType = buffer.getUInt8();
        buffer.getArray(this.addr);
    }

    public BleAddr(byte[] buffer) {
        // Any other length leaves addrType at 0 and addr all zeros, with no error.
        if(buffer.length == 7)
        {
            this.addrType = buffer[0];
            System.arraycopy(buffer, 1, this.addr, 0, 6);
        }
    }

    public DirectBuffer GetBuffer() {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putUInt8(this.addrType);
        db.putArray(this.addr);

        return db;
    }

    public static int SizeOf() {
        return 7;
    }
}
