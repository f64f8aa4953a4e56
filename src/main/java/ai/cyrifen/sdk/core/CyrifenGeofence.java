package ai.cyrifen.sdk.core;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * A circular geofence as the server sends it. Gson maps the server's JSON onto the fields, so each
 * field name is the server's key; toString and fromJson use the same form.
 */
public class CyrifenGeofence {

    private static final Gson GSON = new Gson();

    private String id;
    private double latitude;
    private double longitude;
    private String type;
    private String data;
    private int radius;
    /**
     * Ids of the notification definitions shown for this geofence.
     */
    private List<Long> notifications;
    /**
     * When the geofence was stored on the device; not part of the JSON form.
     */
    private transient Date createdAt;

    public CyrifenGeofence(String id, double latitude, double longitude, String type, String data, int radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.data = data;
        this.radius = radius;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getRadius() {
        return radius;
    }

    public List<Long> getNotifications() {
        return notifications;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * True when the location lies within the radius around the centre.
     */
    public boolean contains(Location location) {
        return LocationUtils.distance(longitude, latitude, location.getLongitude(), location.getLatitude()) <= radius;
    }

    public String getLogString() {
        return id + " [ " + latitude + " | " + longitude + " ] radius " + radius;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    /**
     * Null for null input.
     */
    public static CyrifenGeofence fromJson(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, CyrifenGeofence.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
