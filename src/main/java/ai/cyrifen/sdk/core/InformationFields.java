package ai.cyrifen.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device told about itself when a location was taken.
 */
public class InformationFields implements JsonObjectType {

    private static final String TAG = InformationFields.class.getSimpleName();

    private final String manufacturer;
    private final String model;
    private final String chargingState;
    private final String operatingSystem;
    private final String carrierName;
    private final String wifiSsid;
    private final String wifiBssid;
    private final String connectionType;
    private final String locationMethod;
    private LocationContext locationContext;
    private final UserActivity userActivity;

    InformationFields(String manufacturer, String model, String chargingState, String operatingSystem, String carrierName,
                      String wifiSsid, String wifiBssid, String connectionType, String locationMethod,
                      LocationContext locationContext, UserActivity userActivity) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.chargingState = chargingState;
        this.operatingSystem = operatingSystem;
        this.carrierName = carrierName;
        this.wifiSsid = wifiSsid;
        this.wifiBssid = wifiBssid;
        this.connectionType = connectionType;
        this.locationMethod = locationMethod;
        this.locationContext = locationContext;
        this.userActivity = userActivity;
    }

    public LocationContext getLocationContext() {
        return locationContext;
    }

    public void setLocationContext(LocationContext locationContext) {
        this.locationContext = locationContext;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", manufacturer);
            json.put("model", model);
            json.put("charging_state", chargingState);
            json.put("os", operatingSystem);
            json.put("carrier_name", carrierName);
            json.put("wifi_ssid", wifiSsid);
            json.put("wifi_bssid", wifiBssid);
            json.put("connection_type", connectionType);
            json.put("location_method", locationMethod);
            json.put("location_context", locationContext == null ? LocationContext.UNKOWN.getValue() : locationContext.getValue());
            json.put("activity", userActivity == null ? null : userActivity.getJson());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    static InformationFields fromJson(JSONObject json) {
        JSONObject activity = json.optJSONObject("activity");
        return new InformationFields(json.optString("manufacturer"), json.optString("model"), json.optString("charging_state"),
                json.optString("os"), json.optString("carrier_name"), json.optString("wifi_ssid"), json.optString("wifi_bssid"),
                json.optString("connection_type"), json.optString("location_method"),
                LocationContext.fromValue(json.optString("location_context")),
                activity == null ? null : UserActivity.fromJson(activity.toString()));
    }
}
