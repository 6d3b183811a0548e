/*
 * Three click counters, each an unsigned byte held in a short, built from a raw array or from a
 * DirectBuffer.
 */
package at.eldavan.logiclinklib.types;

public class Buttons {
    public short clicks_up;
    public short clicks_down;
    public short clicks_reset;

    public Buttons(byte[] buffer) {
        // Any array not exactly 3 bytes long leaves all counters at 0.
        if(buffer.length == 3)
        {
            // Masking with 0xFF turns byte -1 into 255.
            clicks_up = (short)(buffer[0] & 0xFF);
            clicks_down = (short)(buffer[1] & 0xFF);
            clicks_reset = (short)(buffer[2] & 0xFF);
        }
    }

    public Buttons() {
    }

    public Buttons(DirectBuffer buffer) {
        this.clicks_up = buffer.getUInt8();
        this.clicks_down = buffer.getUInt8();
        this.clicks_reset = buffer.getUInt8();
    }
}
