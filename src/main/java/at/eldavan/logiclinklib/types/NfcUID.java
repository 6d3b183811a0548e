package at.eldavan.logiclinklib.types;

/**
 * An NFC tag's UID, at most 10 bytes; a list entry is always 10 bytes long.
 */
@SuppressWarnings("ALL")
public class NfcUID {
    public byte uid[];

    public NfcUID(byte[] uid) {
        this.uid = uid;
    }

    public NfcUID(DirectBuffer buffer) {
        this.uid = new byte[SizeOf()];
        buffer.getArray(this.uid);
    }

    public static int SizeOf() {
        return 10;
    }
}
