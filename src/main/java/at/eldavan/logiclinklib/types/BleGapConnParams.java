/*
 * Four connection parameters, each an unsigned 16-bit field, read and written in the same order as
 * a fixed 8-byte record.
 */
package at.eldavan.logiclinklib.types;

public class BleGapConnParams {
    public int minConnInterval;
    public int maxConnInterval;
    public int slaveLatency;
    public int connSupTimeout;

    public BleGapConnParams(){}

    public BleGapConnParams(DirectBuffer buffer) {
        this.minConnInterval = buffer.getUInt16();
        this.maxConnInterval = buffer.getUInt16();
        this.slaveLatency = buffer.getUInt16();
        this.connSupTimeout = buffer.getUInt16();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        // putUInt16 keeps only the low 16 bits, so 70000 is written as 4464.
        db.putUInt16(this.minConnInterval);
        db.putUInt16(this.maxConnInterval);
        db.putUInt16(this.slaveLatency);
        db.putUInt16(this.connSupTimeout);

        return db;
    }

    public static int SizeOf()
    {
        return 8;
    }
}
