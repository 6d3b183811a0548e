/*
 * Scan settings: two flag bytes, an embedded BleGapWhitelist, then three 16-bit values; the
 * default constructor zeroes every number and creates an empty whitelist.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class BleGapScanParams {
    public short active;
    public short selective;
    public BleGapWhitelist bleGapWhitelist;
    public int interval;
    public int window;
    public int timeout;

    public BleGapScanParams()
    {
        this.active = 0;
        this.selective = 0;
        // A non-null whitelist is needed here because GetBuffer serialises it unconditionally.
        this.bleGapWhitelist = new BleGapWhitelist();
        this.interval = 0;
        this.window = 0;
        this.timeout = 0;
    }

    public BleGapScanParams(DirectBuffer buffer) {
        this.active = buffer.getUInt8();
        this.selective = buffer.getUInt8();
        this.bleGapWhitelist = new BleGapWhitelist(buffer);
        this.interval = buffer.getUInt16();
        this.window = buffer.getUInt16();
        this.timeout = buffer.getUInt16();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putUInt8(this.active);
        db.putUInt8(this.selective);
        db.put(this.bleGapWhitelist.GetBuffer());
        db.putUInt16(this.interval);
        db.putUInt16(this.window);
        db.putUInt16(this.timeout);

        return db;
    }

    /**
     * Counts the whitelist at its full three-address size, so the buffer is 22 + 8 = 30 bytes
     * whatever addr_count holds.
     */
    public static int SizeOf()
    {
        return BleGapWhitelist.SizeOf() + 8;
    }
}
