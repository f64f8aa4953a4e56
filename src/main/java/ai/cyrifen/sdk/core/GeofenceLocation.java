package ai.cyrifen.sdk.core;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The last location the geofence check accepted, kept as JSON between calls.
 */
class GeofenceLocation {

    private static final Gson GSON = new Gson();

    public long timestamp;
    public float horizontalAccuracy;
    public double latitude;
    public double longitude;

    GeofenceLocation(Location location) {
        timestamp = location.getTime();
        horizontalAccuracy = location.getAccuracy();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Null for null or unreadable input.
     */
    static GeofenceLocation fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, GeofenceLocation.class);
        } catch (JsonParseException e) {
            CyrifenLogger.log("JSON_ERROR", GeofenceLocation.class.getSimpleName() + ".fromJson(): " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
