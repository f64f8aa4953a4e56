/*
 * Holds the values that steer location sampling, data transmission, geofencing, notification
 * limits and consent or permission prompt repeats, together with the list of upload endpoints.
 * Instances come from three paths: getDefaultSettings gives hard-coded defaults, fromServerJson
 * reads the server's parameters object, and fromJson reads the stored form that getJson and
 * toString write. fromServerJson starts from the defaults and converts minute values into seconds
 * or milliseconds, while fromJson reads the stored units unchanged. On a Samsung device the server
 * reader prefers keys carrying the manufacturer prefix over the plain keys.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.constants.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings that manage how the SDK operates. These settings are fetched
 * from the server and stored locally.
 */
public class CyrifenSettings {

    private final static String TAG = CyrifenSettings.class.getSimpleName();
    /**
     * Resolved once when the class loads, so every later isSamsung check in this process sees the
     * same device result.
     */
    private static final Manufacturer manufacturer = Manufacturer.fromDevice();

    /**
     * Starts empty and only fromJson or addDefaultEndpoint fill it, so settings from
     * fromServerJson or getDefaultSettings have no endpoint until addDefaultEndpoint is called.
     */
    private List<OpenLocateBasedEndpoint> endpoints = new ArrayList<>();
    private boolean sdkEnabled;

    /**
     * Stored in seconds, like fastestLocationInterval, transmissionIntervalInSecs and
     * locationRestartTimeout; fromServerJson multiplies the server's minute value by 60.
     */
    private long locationInterval;
    private long fastestLocationInterval;
    /**
     * How often should we transmit data to our server(s)
     */
    private long transmissionIntervalInSecs;
    /**
     * Stored in milliseconds, unlike the other timing fields: fromServerJson multiplies the
     * server's minute value by 60 000.
     */
    private long maxWaitTime;
    private long smallestDisplacement;
    /**
     * When should the location be restarted (seconds)
     */
    private long locationRestartTimeout;

    /**
     * Set to true by the no-argument constructor; fromJson is the only reader that can change it,
     * and fromServerJson leaves it alone.
     */
    private boolean loggingEnabled;
    private int currentGeofenceRadius;
    private int maxNotificationsPerDay;
    private int maxConsentRefuseCount;
    private int maxPermissionRefuseCount;

    /**
     * Baseline for every other way of building settings: logging on, three consent refusals, two
     * permission refusals and an empty endpoint list, while every other number stays zero and
     * sdkEnabled stays false until a caller sets them.
     */
    public CyrifenSettings() {
        this.loggingEnabled = true;
        this.maxConsentRefuseCount = 3;
        this.maxPermissionRefuseCount = 2;
        this.endpoints = new ArrayList<>();
    }

    public CyrifenSettings(boolean sdkEnabled, long locationInterval,
                    long fastestLocationInterval, long transmissionIntervalInSecs,
                    long maxWaitTime, long smallestDisplacement,
                    long locationRestartTimeout, int currentGeofenceRadius,
                    int maxNotificationsPerDay, int maxConsentRefuseCount, int maxPermissionRefuseCount) {
        // Runs the no-argument constructor first so endpoints and loggingEnabled get their
        // baseline before the given values overwrite the remaining fields.
        this();
        this.sdkEnabled = sdkEnabled;
        this.locationInterval = locationInterval;
        this.fastestLocationInterval = fastestLocationInterval;
        this.transmissionIntervalInSecs = transmissionIntervalInSecs;
        this.maxWaitTime = maxWaitTime;
        this.smallestDisplacement = smallestDisplacement;
        this.locationRestartTimeout = locationRestartTimeout;
        this.currentGeofenceRadius = currentGeofenceRadius;
        this.maxNotificationsPerDay = maxNotificationsPerDay;
        this.maxConsentRefuseCount = maxConsentRefuseCount;
        this.maxPermissionRefuseCount = maxPermissionRefuseCount;
    }

    /**
     * @return CyrifenSettings with default settings.
     */
    public static CyrifenSettings getDefaultSettings() {
        // Location, fastest and transmission intervals and the restart timeout are in seconds,
        // matching what fromServerJson produces from minutes. No endpoint is added here; callers
        // append the default one when needed.
        // The maximum wait time is in milliseconds (an hour), as fromServerJson stores it.
        return new CyrifenSettings(
                true, 600, 60, 3600, 3600000,
                100, 21600, 200, 3, 3, 2
        );
    }

    /**
     * @param jsonString JSON string to create CyrifenSettings from, can be created using a
     *                   call to CyrifenSettings.toString()
     * @return CyrifenSettings created from JSON string
     * @throws JSONException Could be thrown if string is not in valid JSON format
     */
    public static CyrifenSettings fromJson(String jsonString) throws JSONException {
        // The JSONObject constructor throws JSONException for malformed text, and that exception
        // is passed on to the caller.
        return fromJson(new JSONObject(jsonString));
    }

    /**
     * @param json JSON object to create CyrifenSettings from, can be created using a
     *             call to CyrifenSettings.getJson()
     * @return CyrifenSettings created from JSON object
     * @throws JSONException Could be thrown if a value has the wrong type
     */
    public static CyrifenSettings fromJson(JSONObject json) throws JSONException {
        // Every key is optional: a missing key falls back to the same value getDefaultSettings
        // uses, so a partial stored object still yields complete settings, but a key present with
        // a wrong type throws.
        CyrifenSettings settings = new CyrifenSettings();

        // The endpoints are read as a string and handed to OpenLocateBasedEndpoint.fromJson;
        // without the key, the empty list from the constructor stays.
        settings.endpoints = json.has("cyrifen_endpoints")
                ? OpenLocateBasedEndpoint.fromJson(json.getString("cyrifen_endpoints"))
                : settings.endpoints;

        settings.sdkEnabled = json.has("cyrifen_sdk_enabled")
                ? json.getBoolean("cyrifen_sdk_enabled")
                : true;

        settings.locationInterval = json.has("cyrifen_location_interval")
                ? json.getLong("cyrifen_location_interval")
                : 600;

        settings.fastestLocationInterval = json.has("cyrifen_fastest_location_interval")
                ? json.getLong("cyrifen_fastest_location_interval")
                : 60;

        settings.transmissionIntervalInSecs = json.has("cyrifen_transmission_interval")
                ? json.getLong("cyrifen_transmission_interval")
                : 3600;

        // The fallback is one hour in milliseconds, which is the unit getJson writes and
        // fromServerJson produces.
        settings.maxWaitTime = json.has("cyrifen_max_wait_time")
                ? json.getLong("cyrifen_max_wait_time")
                : 3600000;

        settings.smallestDisplacement = json.has("cyrifen_smallest_displacement")
                ? json.getLong("cyrifen_smallest_displacement")
                : 100;

        settings.locationRestartTimeout = json.has("cyrifen_location_restart_timeout")
                ? json.getLong("cyrifen_location_restart_timeout")
                : 21600;

        settings.currentGeofenceRadius = json.has("current_geofence_radius")
                ? json.getInt("current_geofence_radius")
                : 200;

        settings.maxNotificationsPerDay = json.has("max_notifications_per_day")
                ? json.getInt("max_notifications_per_day")
                : 3;

        settings.maxConsentRefuseCount = json.has("max_consent_refuse_count")
                ? json.getInt("max_consent_refuse_count")
                : 3;

        settings.maxPermissionRefuseCount = json.has("max_permission_refuse_count")
                ? json.getInt("max_permission_refuse_count")
                : 2;

        // Without the key, the constructor's true is kept.
        settings.loggingEnabled = json.has("cyrifen_logging_enabled")
                ? json.getBoolean("cyrifen_logging_enabled")
                : settings.loggingEnabled;

        return settings;
    }

    /**
     * @param json JSON object to create CyrifenSettings from, as returned by the server's
     *             settings call
     * @return CyrifenSettings created from JSON object
     * @throws JSONException Could be thrown if the JSON is not valid
     */
    public static CyrifenSettings fromServerJson(JSONObject json) throws JSONException {
        // Starting from the defaults means every key the server omits keeps its default value;
        // endpoints stay empty and logging stays on, because this method never touches them.
        CyrifenSettings settings = getDefaultSettings();

        // Logs which key set will be preferred: on Samsung devices the getJson helpers look for
        // the prefixed key first.
        CyrifenLogger.log(CyrifenLogger.NONE, "Using " + (isSamsung() ? "Samsung" : "default") + " settings from server.");

        settings.sdkEnabled = getJsonBoolean(json, "tracking", settings.sdkEnabled);

        // Server values are minutes; the fallback is the current value divided back into minutes
        // so that an absent key round-trips unchanged. Example: location_interval 10 gives 600
        // seconds, and with no key 600 / 60 = 10 gives 600 again. Integer division drops any part
        // below a whole minute.
        settings.locationInterval = 60 * getJsonLong(json, "location_interval", settings.locationInterval / 60);
        settings.fastestLocationInterval = 60 * getJsonLong(json, "fastest_location_interval", settings.fastestLocationInterval / 60);
        settings.transmissionIntervalInSecs = 60 * getJsonLong(json, "transmission_interval", settings.transmissionIntervalInSecs / 60);
        // Maximum wait time goes from minutes to milliseconds: the default 3 600 000 ms becomes a
        // fallback of 60 minutes, and a server value of 30 becomes 1 800 000 ms.
        settings.maxWaitTime = 60 * 1000 * getJsonLong(json, "maximum_wait_time", settings.maxWaitTime / (60 * 1000));

        // Smallest displacement is taken as given, with no unit conversion.
        settings.smallestDisplacement = getJsonLong(json, "small_displacement", settings.smallestDisplacement);
        settings.locationRestartTimeout = 60 * getJsonLong(json, "location_restart_timeout", settings.locationRestartTimeout / 60);

        settings.currentGeofenceRadius = getJsonInt(json, "current_geofence_radius", settings.currentGeofenceRadius);
        settings.maxNotificationsPerDay = getJsonInt(json, "max_notifications_per_consumer", settings.maxNotificationsPerDay);

        // The server's screen repeat keys map onto the consent and permission refusal limits.
        settings.maxConsentRefuseCount = getJsonInt(json, "screen_gdpr_repeat", settings.maxConsentRefuseCount);
        settings.maxPermissionRefuseCount = getJsonInt(json, "screen_always_repeat", settings.maxPermissionRefuseCount);

        return settings;
    }

    /**
     * @return JSON representation of current CyrifenSettings object
     */
    public JSONObject getJson() {
        // If a put throws, the exception is logged and the object filled so far is returned, so
        // this method itself never throws.
        JSONObject json = new JSONObject();
        try {
            // These key names must match the ones fromJson reads, or the stored values fall back
            // to their defaults on reload.
            json.put("cyrifen_endpoints", OpenLocateBasedEndpoint.toJson(this.endpoints));
            json.put("cyrifen_sdk_enabled", this.sdkEnabled);
            json.put("cyrifen_location_interval", this.locationInterval);
            json.put("cyrifen_fastest_location_interval", this.fastestLocationInterval);
            json.put("cyrifen_transmission_interval", this.transmissionIntervalInSecs);
            json.put("cyrifen_max_wait_time", this.maxWaitTime);
            json.put("cyrifen_smallest_displacement", this.smallestDisplacement);
            json.put("cyrifen_location_restart_timeout", this.locationRestartTimeout);
            json.put("current_geofence_radius", this.currentGeofenceRadius);
            json.put("max_notifications_per_day", this.maxNotificationsPerDay);
            json.put("max_consent_refuse_count", this.maxConsentRefuseCount);
            json.put("max_permission_refuse_count", this.maxPermissionRefuseCount);
            json.put("cyrifen_logging_enabled", loggingEnabled);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    /**
     * This string is the form persisted by CyrifenSettingsManager and parsed again by
     * fromJson(String).
     */
    public String toString() {
        return this.getJson().toString();
    }

    /**
     * Returns the live list, so changes a caller makes to it alter these settings.
     */
    public List<OpenLocateBasedEndpoint> getEndpoints() {
        return this.endpoints;
    }

    public boolean isSdkEnabled() {
        return this.sdkEnabled;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public long getFastestLocationInterval() {
        return fastestLocationInterval;
    }

    public long getTransmissionIntervalInSecs() {
        return this.transmissionIntervalInSecs;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public long getSmallestDisplacement() {
        return this.smallestDisplacement;
    }

    public long getLocationRestartTimeout() {
        return this.locationRestartTimeout;
    }

    public boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    public int getCurrentGeofenceRadius() {
        return this.currentGeofenceRadius;
    }

    public int getMaxNotificationsPerDay() {
        return this.maxNotificationsPerDay;
    }

    /**
     * Logs on every call, in addition to returning the stored value.
     */
    public int getMaxConsentRefuseCount() {
        CyrifenLogger.log(CyrifenLogger.NONE, "Using server maxConsentRefuseCount");
        return this.maxConsentRefuseCount;
    }

    public int getMaxPermissionRefuseCount() {
        CyrifenLogger.log(CyrifenLogger.NONE, "Using server maxPermissionRefuseCount");
        return this.maxPermissionRefuseCount;
    }

    /**
     * Appends without checking for an existing entry, so each call adds one more default endpoint.
     */
    public void addDefaultEndpoint() {
        OpenLocateBasedEndpoint defaultEndpoint = OpenLocateBasedEndpoint.builder(Configuration.DEFAULT_ENDPOINT_URL).build();
        this.endpoints.add(defaultEndpoint);
    }

    private static boolean isSamsung() {
        return Manufacturer.SAMSUNG == manufacturer;
    }

    /**
     * On Samsung devices the manufacturer-prefixed key is used when present; otherwise, and on all
     * other devices, the plain key is used. If the chosen key holds a value that cannot be
     * converted, defaultValue is returned and the other key is not consulted.
     */
    private static boolean getJsonBoolean(JSONObject json, String name, boolean defaultValue) {
        if (isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + name)) {
            return json.optBoolean(Manufacturer.SAMSUNG.prefix + name, defaultValue);
        } else {
            return json.optBoolean(name, defaultValue);
        }
    }

    /**
     * Same lookup order as getJsonBoolean; optInt returns defaultValue when the chosen key is
     * absent or not convertible to an int.
     */
    private static int getJsonInt(JSONObject json, String name, int defaultValue) {
        if (isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + name)) {
            return json.optInt(Manufacturer.SAMSUNG.prefix + name, defaultValue);
        } else {
            return json.optInt(name, defaultValue);
        }
    }

    /**
     * Same lookup order as getJsonBoolean; optLong returns defaultValue when the chosen key is
     * absent or not convertible to a long.
     */
    private static long getJsonLong(JSONObject json, String name, long defaultValue) {
        if (isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + name)) {
            return json.optLong(Manufacturer.SAMSUNG.prefix + name, defaultValue);
        } else {
            return json.optLong(name, defaultValue);
        }
    }
}
