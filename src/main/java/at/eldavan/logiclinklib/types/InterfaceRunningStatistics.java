package at.eldavan.logiclinklib.types;

/**
 * Three unsigned 32-bit counters of one interface: bytes sent, bytes received and errors.
 */
@SuppressWarnings("ALL")
public class InterfaceRunningStatistics {
    public long bytesSent;
    public long bytesReceived;
    public long errors;

    public InterfaceRunningStatistics(DirectBuffer buffer) {
        this.bytesSent = buffer.getUInt32();
        this.bytesReceived = buffer.getUInt32();
        this.errors = buffer.getUInt32();
    }

    public static int SizeOf() {
        return 12;
    }
}
