/*
 * A mutable latitude and longitude box used to pick geofences. Callers can shrink it around its
 * centre with halve, ask whether it is already smaller than a size in meters, and test whether a
 * geofence's centre lies inside it.
 */
package ai.cyrifen.sdk.core;

/**
 * A box of latitudes and longitudes, in degrees, to look for geofences in.
 */
public class SearchBox implements SearchBoxInterface {

    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;

    public SearchBox(double minLatitude, double maxLatitude, double minLongitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.maxLatitude = maxLatitude;
        this.minLongitude = minLongitude;
        this.maxLongitude = maxLongitude;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    /**
     * Halves the width and the height, keeping the centre.
     */
    public void halve() {
        // Taking a quarter off each side halves each span: latitudes 10 to 18 lose 2 on each side
        // and become 12 to 16.
        double latitudeQuarter = (maxLatitude - minLatitude) / 4;
        double longitudeQuarter = (maxLongitude - minLongitude) / 4;
        minLatitude += latitudeQuarter;
        maxLatitude -= latitudeQuarter;
        minLongitude += longitudeQuarter;
        maxLongitude -= longitudeQuarter;
    }

    /**
     * True when the box is narrower and lower than the given meters.
     */
    public boolean isSmallerThan(double widthMeters, double heightMeters) {
        // The width is measured along the centre latitude and the height along the centre
        // longitude, because a degree of longitude covers fewer meters away from the equator.
        double centerLatitude = (minLatitude + maxLatitude) / 2;
        double centerLongitude = (minLongitude + maxLongitude) / 2;
        // Both sides must be under their limits; one side at or above its limit makes the result
        // false.
        return LocationUtils.distance(minLongitude, centerLatitude, maxLongitude, centerLatitude) < widthMeters
                && LocationUtils.distance(centerLongitude, minLatitude, centerLongitude, maxLatitude) < heightMeters;
    }

    @Override
    public boolean isWithinRange(CyrifenGeofence cyrifenGeofence) {
        // The edges count as inside, and only the geofence's centre is tested, not its radius.
        return cyrifenGeofence.getLatitude() >= minLatitude && cyrifenGeofence.getLatitude() <= maxLatitude
                && cyrifenGeofence.getLongitude() >= minLongitude && cyrifenGeofence.getLongitude() <= maxLongitude;
    }

    @Override
    public String toString() {
        return "[ " + minLatitude + " | " + minLongitude + " ] - [ " + maxLatitude + " | " + maxLongitude + " ]";
    }
}
