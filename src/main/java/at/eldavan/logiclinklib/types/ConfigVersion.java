/*
 * Plain holder for a three-part version number, set once through the constructor and exposed as
 * public fields.
 */
package at.eldavan.logiclinklib.types;

public class ConfigVersion {
    public long majorNumber;
    public long minorNumber;
    public long patchLevel;

    public ConfigVersion(long majorNumber, long minorNumber, long patchLevel) {
        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.patchLevel = patchLevel;
    }
}
