package ai.cyrifen.sdk.core;

/**
 * How far, in degrees, a geofence search reaches from a location in each direction.
 */
public class CyrifenGeofenceRange {

    private final double latitudeRange;
    private final double longitudeRange;

    public CyrifenGeofenceRange(double latitudeRange, double longitudeRange) {
        this.latitudeRange = latitudeRange;
        this.longitudeRange = longitudeRange;
    }

    public double getLatitudeRange() {
        return latitudeRange;
    }

    public double getLongitudeRange() {
        return longitudeRange;
    }
}
