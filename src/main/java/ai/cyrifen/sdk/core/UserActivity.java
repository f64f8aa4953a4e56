/*
 * Immutable wrapper around one activity type code. It is written as JSON with the code and a
 * readable name, and read back from the code alone. toString returns the same JSON, which is the
 * form kept in storage.
 */
package ai.cyrifen.sdk.core;

import com.google.android.gms.location.DetectedActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's activity (still, walking, in a vehicle ...) as activity recognition last reported it,
 * by DetectedActivity type.
 */
public class UserActivity implements JsonObjectType {

    private static final String TAG = UserActivity.class.getSimpleName();

    /**
     * A DetectedActivity type code; codes that getName does not list are still kept as they are.
     */
    private final int detectedActivityType;

    public UserActivity(int detectedActivityType) {
        this.detectedActivityType = detectedActivityType;
    }

    /**
     * An empty or unreadable text gives the UNKNOWN activity.
     */
    public static UserActivity fromJson(String json) {
        try {
            // Text that parses but has no type also gives UNKNOWN.
            return new UserActivity(new JSONObject(json).optInt("type", DetectedActivity.UNKNOWN));
        } catch (JSONException e) {
            return new UserActivity(DetectedActivity.UNKNOWN);
        }
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", detectedActivityType);
            // The name is derived from the type on each write and is not read back by fromJson.
            json.put("name", getName());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    private String getName() {
        // Codes not listed here give unknown.
        switch (detectedActivityType) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.RUNNING:
                return "running";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            default:
                return "unknown";
        }
    }

    @Override
    public String toString() {
        // The stored form of the activity, so changing it changes what fromJson has to read.
        return getJson().toString();
    }
}
