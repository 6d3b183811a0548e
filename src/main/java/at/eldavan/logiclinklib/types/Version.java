/*
 * Carries a version as four long parts and a local-changes flag; nothing here parses, compares or
 * formats them, so callers read the public fields directly.
 */
package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class Version {
    public long majorNumber;
    public long minorNumber;
    public long patchLevel;
    public long internalVersion;
    public boolean localChanges;

    public Version(long majorNumber, long minorNumber, long patchLevel, long internalVersion, boolean localChanges) {
        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.patchLevel = patchLevel;
        this.internalVersion = internalVersion;
        this.localChanges = localChanges;
    }
}
