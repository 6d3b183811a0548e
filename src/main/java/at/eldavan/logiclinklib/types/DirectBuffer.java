/*
 * Wraps a direct ByteBuffer in the platform's native byte order and offers signed and unsigned
 * read and write calls that all advance one shared position. Record classes build one buffer per
 * record in GetBuffer and nest records with put, which copies another buffer from its start.
 * Because every read moves the same position, decoding constructors consume fields strictly in the
 * order they are called.
 */
package at.eldavan.logiclinklib.types;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("ALL")
public class DirectBuffer {

    private ByteBuffer buffer;

    public DirectBuffer(int capacity){
        this.buffer = ByteBuffer.allocateDirect(capacity);
        this.buffer.order(ByteOrder.nativeOrder());
    }

    /**
     * The position is left at the end of the copied bytes, so a read throws
     * BufferUnderflowException until ResetBufferPosition is called or the two-argument constructor
     * resets it.
     */
    public DirectBuffer(byte[] buffer){
        CreateDirectBuffer(buffer);
    }

    public DirectBuffer(byte[] buffer, boolean resetBufferPosition){
        CreateDirectBuffer(buffer);
        if(resetBufferPosition)
        {
            ((Buffer) this.buffer).position(0);
        }
    }

    public void ResetBufferPosition(){
        ((Buffer) buffer).position(0);
    }

    private void CreateDirectBuffer(byte[] buffer){
        this.buffer = ByteBuffer.allocateDirect(buffer.length);
        this.buffer.order(ByteOrder.nativeOrder());
        this.buffer.put(buffer);
    }

    public byte getInt8(){
        return this.buffer.get();
    }

    public short getUInt8(){
        // Masks the sign so byte 0xFF reads as 255.
        return (short)(this.buffer.get() & 0xFF);
    }

    public short getInt16(){
        return this.buffer.getShort();
    }

    public int getUInt16(){
        return this.buffer.getShort() & 0xFFFF;
    }

    public int getInt32(){
        return this.buffer.getInt();
    }

    public long getUInt32(){
        return this.buffer.getInt() & 0xFFFFFFFFL;
    }

    public long getInt64(){
        return this.buffer.getLong();
    }

    public void getArray(byte[] arr){
        this.buffer.get(arr);
    }

    public ByteBuffer getBuffer(){
        return this.buffer;
    }

    public void putInt8(byte val){
        this.buffer.put(val);
    }

    public void putUInt8(short val){
        this.buffer.put((byte)(val & 0xFF));
    }

    public void putInt16(short val){
       this.buffer.putShort(val);
    }

    public void putUInt16(int val){
        this.buffer.putShort((short)(val & 0xFFFF));
    }

    public void putInt32(int val){
        this.buffer.putInt(val);
    }

    public void putUInt32(long val){
        this.buffer.putInt((int)(val & 0xFFFFFFFFL));
    }

    public void putInt64(long val){
        this.buffer.putLong(val);
    }

    public void putArray(byte[] val){
        this.buffer.put(val);
    }

    public void put(DirectBuffer val){
        ((Buffer) val.buffer).position(0);
        this.buffer.put(val.buffer);
    }
}
