package at.eldavan.logiclinklib.types;

/**
 * A plain holder; the constructor stores its arguments without checks.
 */
public class OccupancyData {
    public Occupancy occupancy;
    public long time;

    public OccupancyData(Occupancy occupancy, long time) {
        this.occupancy = occupancy;
        this.time = time;
    }
}
