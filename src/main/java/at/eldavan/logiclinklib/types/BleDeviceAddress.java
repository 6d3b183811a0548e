/*
 * Wraps a single BleAddr, so its wire form is exactly the 7-byte BleAddr layout read and written
 * by the nested object.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleDeviceAddress {
    public BleAddr addr;

    public BleDeviceAddress(DirectBuffer buffer)
    {
        this.addr = new BleAddr(buffer);
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.put(this.addr.GetBuffer());

        return db;
    }

    public static int SizeOf()
    {
        return BleAddr.SizeOf();
    }
}
