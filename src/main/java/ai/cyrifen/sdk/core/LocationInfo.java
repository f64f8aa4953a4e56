/*
 * Immutable record of a fix's position, accuracy, altitude, speed, bearing and time in seconds. It
 * is built from an Android Location or from JSON, and written back out by getJson. getJson and
 * fromJson use the same keys, so one can read what the other wrote.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where and when a location was taken.
 */
public class LocationInfo implements JsonObjectType {

    private static final String TAG = LocationInfo.class.getSimpleName();

    private final double latitude;
    private final double longitude;
    private final float horizontalAccuracy;
    private final double altitude;
    private final float speed;
    private final float course;
    /**
     * Seconds since the epoch, not milliseconds.
     */
    private final long timeStampSecs;

    LocationInfo(Location location) {
        // Integer division drops the milliseconds: a time of 1700000000999 ms is stored as
        // 1700000000 s. The bearing is kept as the course.
        this(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getAltitude(),
                location.getSpeed(), location.getBearing(), location.getTime() / 1000);
    }

    private LocationInfo(double latitude, double longitude, float horizontalAccuracy, double altitude, float speed, float course, long timeStampSecs) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.altitude = altitude;
        this.speed = speed;
        this.course = course;
        this.timeStampSecs = timeStampSecs;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimeStampSecs() {
        return timeStampSecs;
    }

    @Override
    public JSONObject getJson() {
        // Seven keys, in the same units as the fields; fromJson reads these exact names.
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("horizontal_accuracy", horizontalAccuracy);
            json.put("altitude", altitude);
            json.put("speed", speed);
            json.put("course", course);
            json.put("timestamp", timeStampSecs);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    static LocationInfo fromJson(JSONObject json) {
        // A missing number key gives NaN through optDouble, while a missing timestamp gives 0. The
        // three float fields are narrowed from double, so they may lose precision.
        return new LocationInfo(json.optDouble("latitude"), json.optDouble("longitude"), (float) json.optDouble("horizontal_accuracy"),
                json.optDouble("altitude"), (float) json.optDouble("speed"), (float) json.optDouble("course"), json.optLong("timestamp"));
    }
}
