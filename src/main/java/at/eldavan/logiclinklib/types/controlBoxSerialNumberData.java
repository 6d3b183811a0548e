package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class controlBoxSerialNumberData {
    public long dataLength;
    public String serialNumber;

    public controlBoxSerialNumberData(long dataLength, String serialNumber) {
        this.dataLength = dataLength;
        this.serialNumber = serialNumber;
    }
}
