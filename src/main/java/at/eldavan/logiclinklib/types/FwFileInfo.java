/*
 * A 12-byte firmware file header: device byte, major and minor bytes, a 16-bit patch level, two
 * hardware revision bytes, a 32-bit internal version and a local-changes byte.
 */
package at.eldavan.logiclinklib.types;

@SuppressWarnings("ALL")
public class FwFileInfo {
    public short device;
    public short app_ver_major;
    public short app_ver_minor;
    public int app_patch_level;
    public short minHwRev;
    public short maxHwRev;
    public long internalVersion;
    public short localChanges;

    public FwFileInfo(){}

    public FwFileInfo(DirectBuffer buffer) {
        this.device = buffer.getUInt8();
        this.app_ver_major = buffer.getUInt8();
        this.app_ver_minor = buffer.getUInt8();
        this.app_patch_level = buffer.getUInt16();
        this.minHwRev = buffer.getUInt8();
        this.maxHwRev = buffer.getUInt8();
        // getUInt32 returns a long masked to 32 bits, so 0xFFFFFFFF reads as 4294967295 rather
        // than -1.
        this.internalVersion = buffer.getUInt32();
        this.localChanges = buffer.getUInt8();
    }

    public DirectBuffer GetBuffer()
    {
        DirectBuffer db = new DirectBuffer(SizeOf());
        db.putUInt8(this.device);
        db.putUInt8(this.app_ver_major);
        db.putUInt8(this.app_ver_minor);
        db.putUInt16(this.app_patch_level);
        db.putUInt8(this.minHwRev);
        db.putUInt8(this.maxHwRev);
        db.putUInt32(this.internalVersion);
        db.putUInt8(this.localChanges);

        return db;
    }

    public static int SizeOf()
    {
        // 1 + 1 + 1 + 2 + 1 + 1 + 4 + 1 = 12 bytes, matching the fields read above.
        return 12;
    }
}
