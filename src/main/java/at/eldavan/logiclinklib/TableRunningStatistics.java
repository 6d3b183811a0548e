/*
 * Java copy of the native struct ll_tableRunningStatistics, read field by field from a
 * DirectBuffer. Native code supplies each field's byte offset by its dotted name. The constructor
 * reaches each field by resetting the buffer position and reading that many bytes into a throwaway
 * array before reading the value.
 */
package at.eldavan.logiclinklib;

import at.eldavan.logiclinklib.types.DirectBuffer;

import java.nio.ByteBuffer;
import java.util.Date;

public class TableRunningStatistics {

    public Date startTime;
    public long timespan;
    public long sitStandCycles;
    public long[] timeAtPosition = new long[3];

    /**
     * The three helpers copy the name's bytes into a direct buffer for the native lookup; the
     * buffer is sized by character count, which equals the byte count for single-byte ASCII names
     * like these.
     */
    private static int WrapperSupportGetStructFieldOffset(String structMemberId) {
        ByteBuffer structMemberIdc = ByteBuffer.allocateDirect(structMemberId.length());
        structMemberIdc.put(structMemberId.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructFieldOffset(structMemberIdc);
    }

    private static int WrapperSupportGetStructFieldSize(String structMemberId) {
        ByteBuffer structMemberIdc = ByteBuffer.allocateDirect(structMemberId.length());
        structMemberIdc.put(structMemberId.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructFieldSize(structMemberIdc);
    }

    private static int WrapperSupportGetStructSize(String structMemberId) {
        ByteBuffer structMemberIdc = ByteBuffer.allocateDirect(structMemberId.length());
        structMemberIdc.put(structMemberId.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructSize(structMemberIdc);
    }

    public TableRunningStatistics() {
        startTime = new Date();
    }

    public TableRunningStatistics(DirectBuffer ptr) {
        ptr.ResetBufferPosition();
        ptr.getArray(new byte[WrapperSupportGetStructFieldOffset("ll_tableRunningStatistics.startTime")]);
        // The stored value is seconds, scaled to the milliseconds Date expects; for example 60
        // becomes 60000, one minute after the epoch.
        startTime = new Date(1000L * ptr.getInt64());
        ptr.ResetBufferPosition();
        ptr.getArray(new byte[WrapperSupportGetStructFieldOffset("ll_tableRunningStatistics.timespan")]);
        timespan = ptr.getUInt32();
        ptr.ResetBufferPosition();
        ptr.getArray(new byte[WrapperSupportGetStructFieldOffset("ll_tableRunningStatistics.sitStandCycles")]);
        sitStandCycles = ptr.getUInt32();
        ptr.ResetBufferPosition();
        ptr.getArray(new byte[WrapperSupportGetStructFieldOffset("ll_tableRunningStatistics.timeAtPosition")]);
        // The three entries are consecutive 32-bit values starting at the field's offset.
        timeAtPosition[0] = ptr.getUInt32();
        timeAtPosition[1] = ptr.getUInt32();
        timeAtPosition[2] = ptr.getUInt32();
    }

    public static int SizeOf() {
        return WrapperSupportGetStructSize("ll_tableRunningStatistics");
    }
}
