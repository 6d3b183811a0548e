/*
 * Holds up to three addresses behind a one-byte count; the reading constructor stores at most
 * three addresses even when the count byte is larger, but keeps the count as read.
 */
package at.eldavan.logiclinklib.types;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class BleGapWhitelist {
    private static final int BLE_GAP_WHITELIST_ADDR_MAX_COUNT = 3;

    public short addr_count;
    public List<BleAddr> ppAddrs = new ArrayList<>();

    public BleGapWhitelist()
    {
        this.addr_count = 0;
    }

    public BleGapWhitelist(DirectBuffer buffer)
    {
        this.addr_count = buffer.getUInt8();
        // With a count byte of 5, three addresses (21 bytes) are consumed and addr_count stays 5.
        for (int i = 0; i < this.addr_count && i < BLE_GAP_WHITELIST_ADDR_MAX_COUNT; ++i)
        {
            BleAddr addr = new BleAddr(buffer);
            ppAddrs.add(addr);
        }
    }

    public DirectBuffer GetBuffer()
    {
        // Sized to the actual count: 2 addresses give 1 + 2 × 7 = 15 bytes. ppAddrs must hold
        // that many entries.
        DirectBuffer db = new DirectBuffer(1 + this.addr_count * BleAddr.SizeOf());
        db.putUInt8(this.addr_count);

        for(int i = 0; i < this.addr_count && i < BLE_GAP_WHITELIST_ADDR_MAX_COUNT; ++i)
        {
           db.put(ppAddrs.get(i).GetBuffer());
        }

        return db;
    }

    /**
     * Fixed maximum size, 1 + 7 × 3 = 22, used by enclosing records regardless of the real count.
     */
    public static int SizeOf()
    {
        return 1 + BleAddr.SizeOf() * BLE_GAP_WHITELIST_ADDR_MAX_COUNT;
    }
}
