/*
 * Reads a native ble_srv record, meaning its UUID, characteristic count, handle range and up to
 * ten characteristic records, from a DirectBuffer. Field offsets come by name through LLInterface,
 * and each field is reached by rewinding and skipping that many bytes. Each characteristic is
 * copied into its own DirectBuffer for BleCharDb, and GetBuffer writes the fields back in sequence
 * into a buffer sized by SizeOf.
 */
package at.eldavan.logiclinklib;

import at.eldavan.logiclinklib.types.BleCharDb;
import at.eldavan.logiclinklib.types.BleHandleRange;
import at.eldavan.logiclinklib.types.BleUID;
import at.eldavan.logiclinklib.types.DirectBuffer;

import java.nio.ByteBuffer;

public class BleSrv {

    public BleUID bleUID;
    public short charCount;
    public BleCharDb[] charateristics;
    public BleHandleRange handleRange;

    /**
     * Same name-to-native lookups as in BleDevice: the name's bytes go in a direct buffer sized by
     * the string length.
     */
    private static int WrapperSupportGetStructFieldOffset(String struct){
        ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(struct.length());
        nativeBuffer.put(struct.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructFieldOffset(nativeBuffer);
    }

    private static int WrapperSupportGetStructFieldSize(String struct) {
        ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(struct.length());
        nativeBuffer.put(struct.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructFieldSize(nativeBuffer);
    }

    private static int WrapperSupportGetStructSize(String struct) {
        ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(struct.length());
        nativeBuffer.put(struct.getBytes());
        return LLInterface.Native_LL_WrapperSupportGetStructSize(nativeBuffer);
    }

    public BleSrv(DirectBuffer buffer){
        // Ten slots; charCount must stay at ten or below, and slots past it remain null.
        charateristics = new BleCharDb[10];

        buffer.ResetBufferPosition();
        int pos = WrapperSupportGetStructFieldOffset("ble_srv.srvUuid");
        buffer.getArray(new byte[pos]);
        // BleUID reads from the shared buffer at the current position, which is the UUID offset.
        bleUID = new BleUID(buffer);

        buffer.ResetBufferPosition();
        pos = WrapperSupportGetStructFieldOffset("ble_srv.charCount");
        int pos_charr = WrapperSupportGetStructFieldOffset("ble_srv.charCount");
        buffer.getArray(new byte[pos_charr]);
        charCount = buffer.getUInt8();
        //Char-Handle
        buffer.ResetBufferPosition();
        int pos_handle = WrapperSupportGetStructFieldOffset("ble_srv.handleRange");
        buffer.getArray(new byte[pos_handle]);
        // BleHandleRange likewise reads in place at the handleRange offset.
        handleRange = new BleHandleRange(buffer);

        buffer.ResetBufferPosition();
        int pos_char = WrapperSupportGetStructFieldOffset("ble_srv.charateristics");
        buffer.getArray(new byte[pos_char]);
        for (int i = 0; i < charCount; i++){
            buffer.ResetBufferPosition();
            // The skip covers the array offset plus i ble_char_db sizes; with offset 30 and
            // 16-byte records, record 3 starts after 78 bytes.
            buffer.getArray(new byte[WrapperSupportGetStructFieldOffset("ble_srv.charateristics")
                    + WrapperSupportGetStructSize("ble_char_db") * i]);
            byte[] charDbBuffer = new byte[WrapperSupportGetStructSize("ble_char_db")];
            buffer.getArray(charDbBuffer);
            DirectBuffer db = new DirectBuffer(charDbBuffer);
            charateristics[i] = new BleCharDb(db);
        }




    }

    public DirectBuffer GetBuffer(){
        DirectBuffer dBuffer = new DirectBuffer(SizeOf());
        dBuffer.put(bleUID.GetBuffer());
        dBuffer.putUInt8(charCount);
        dBuffer.put(handleRange.GetBuffer());
        // Only the first charCount characteristics are written, with no padding, although SizeOf
        // reserves room for ten.
        for (int i = 0; i < charCount; i++){
            dBuffer.put(charateristics[i].GetBuffer());
        }
        return dBuffer;
    }


    /**
     * UUID and handle-range sizes come from those types, ten characteristic slots from the native
     * size, and one byte holds charCount.
     */
    public static int SizeOf() {

        return BleUID.SizeOf()
                + BleHandleRange.SizeOf()
                + WrapperSupportGetStructSize("ble_char_db")*10 +1 /* charCount*/;
    }
}
