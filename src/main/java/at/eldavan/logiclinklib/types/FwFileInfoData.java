/*
 * Value holder pairing a Device constant with a version number, a local-changes value and a
 * hardware revision range, all set through the constructor.
 */
package at.eldavan.logiclinklib.types;

public class FwFileInfoData {
    public Device device;
    public long version;
    public short localChanges;
    public short minHwRev;
    public short maxHwRev;

    public FwFileInfoData(Device device, long version, short localChanges, short minHwRev, short maxHwRev) {
        this.device = device;
        this.version = version;
        this.localChanges = localChanges;
        this.minHwRev = minHwRev;
        this.maxHwRev = maxHwRev;
    }
}
