/*
 * Reads a native ll_ble_device record from a DirectBuffer and writes one back. Field offsets and
 * struct sizes are looked up by name through LLInterface, so the Java side follows the native
 * layout. To reach a field, the constructor rewinds the buffer and skips as many bytes as its
 * offset. Each service record is copied into its own buffer before BleSrv parses it. GetBuffer
 * writes the fields back to back instead, padding the service area to ten slots, and SizeOf gives
 * the total it allocates.
 */
package at.eldavan.logiclinklib;

import at.eldavan.logiclinklib.types.BleAddr;
import at.eldavan.logiclinklib.types.BleGapConnParams;
import at.eldavan.logiclinklib.types.DirectBuffer;

import java.nio.ByteBuffer;

public class BleDevice {

    public BleAddr addr;
    public BleGapConnParams connParams;
    public int connHndl;
    public short numOfServ;
    public BleSrv[] services;



    /**
     * Copies the name's bytes, with no terminator added, into a direct buffer sized by the string
     * length, which matches the byte count for ASCII names; the native call receives that buffer.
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

    public BleDevice(DirectBuffer buffer) {
        // Fixed at ten slots; entries past numOfServ stay null, and numOfServ must not exceed ten
        // or the loop below runs past the array.
        services = new BleSrv[10];

        buffer.ResetBufferPosition();

        int pos_gap = WrapperSupportGetStructFieldOffset("ll_ble_device.conn_params");
        buffer.getArray(new byte[pos_gap]);

        //connection param
        int size_gap_params = WrapperSupportGetStructSize("ble_gap_conn_params");

        buffer.ResetBufferPosition();
        buffer.getArray(new byte[pos_gap]);
        connParams = new BleGapConnParams();
        connParams.minConnInterval = buffer.getUInt16();
        connParams.maxConnInterval = buffer.getUInt16();
        connParams.slaveLatency = buffer.getUInt16();
        connParams.connSupTimeout = buffer.getUInt16();

        //addr
        buffer.ResetBufferPosition();
        int pos_addr = WrapperSupportGetStructFieldOffset("ll_ble_device.addr");
        buffer.getArray(new byte[pos_addr]);
        // The address is taken as seven raw bytes starting at the addr offset.
        byte[] address = new byte[7];
        buffer.getArray(address);
        addr = new BleAddr(address);
        //connHndl
        buffer.ResetBufferPosition();
        int pos_connHndl = WrapperSupportGetStructFieldOffset("ll_ble_device.connHndl");
        buffer.getArray(new byte[pos_connHndl]);
        connHndl = buffer.getUInt16();
        //numofServ
        buffer.ResetBufferPosition();
        int pos_numOfServ = WrapperSupportGetStructFieldOffset("ll_ble_device.numOfServ");
        buffer.getArray(new byte[pos_numOfServ]);
        numOfServ = buffer.getUInt8();
        //services
        buffer.ResetBufferPosition();
        int pos_service = WrapperSupportGetStructFieldOffset("ll_ble_device.services");
        buffer.getArray(new byte[pos_service]);
        for (int i = 0; i < numOfServ; i++){
            buffer.ResetBufferPosition();
            // Each slot starts at the services offset plus i record sizes; with offset 20 and a
            // 100-byte ble_srv, slot 2 starts after skipping 220 bytes.
            buffer.getArray(new byte[WrapperSupportGetStructFieldOffset("ll_ble_device.services")
                    + WrapperSupportGetStructSize("ble_srv") * i]);
            byte[] serviceBuffer = new byte[WrapperSupportGetStructSize("ble_srv")];
            buffer.getArray(serviceBuffer);
            // A separate buffer makes BleSrv's own field offsets start at zero for this record.
            DirectBuffer db = new DirectBuffer(serviceBuffer);
            services[i] = new BleSrv(db);
        }
    }

    public DirectBuffer GetBuffer(){
        DirectBuffer dBuffer = new DirectBuffer(SizeOf());
        // Fields are written one after another in this order, with no offset lookups, unlike the
        // constructor.
        dBuffer.put(addr.GetBuffer());
        dBuffer.put(connParams.GetBuffer());
        dBuffer.putUInt16(connHndl);
        // Only the first numOfServ services are written; the unused slots stay zero, so the count
        // follows all ten slots.
        for (int i = 0; i < numOfServ; i++){
            dBuffer.put(services[i].GetBuffer());
        }
        dBuffer.putArray(new byte[WrapperSupportGetStructSize("ble_srv") * (10 - numOfServ)]);
        dBuffer.putUInt8(numOfServ);
        return dBuffer;
    }

    /**
     * Sums the native sizes of the address, ten service slots and the connection parameters, plus
     * fixed byte counts for the handle and count; GetBuffer allocates this many bytes.
     */
    public static int SizeOf() {
        return WrapperSupportGetStructSize("ble_addr")
                + WrapperSupportGetStructSize("ble_srv")*10
                + 3 //connHndl
                + 1 //numOfServ
                + WrapperSupportGetStructSize("ble_gap_conn_params");
    }
}
