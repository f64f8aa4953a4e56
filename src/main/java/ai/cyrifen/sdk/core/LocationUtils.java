package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;

/**
 * Distances on the earth's surface.
 */
final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * The great-circle distance in meters between two points given in degrees, longitude first.
     */
    static double distance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double latitudeDifference = Math.toRadians(latitude2 - latitude1);
        double longitudeDifference = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(latitudeDifference / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(longitudeDifference / 2), 2);
        return 2 * Configuration.EARTH_AVERAGE_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
