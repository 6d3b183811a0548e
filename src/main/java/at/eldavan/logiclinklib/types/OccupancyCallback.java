/*
 * Receives an Occupancy; subclasses override occupancyCallback, since the base method always
 * throws a RuntimeException.
 */
package at.eldavan.logiclinklib.types;

public abstract class OccupancyCallback {
    public void occupancyCallback(Occupancy occupancy) {
        throw new RuntimeException("Stub!");
    }
}
