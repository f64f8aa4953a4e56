/*
 * Compile-time constants for the SDK: the API base URL and endpoint paths, network retry settings,
 * sync and location timing, geofence sizes and limits, consent limits and Earth radii in meters.
 * The API domain and the consent request hiatus depend on the build type. Both are fixed once,
 * when the class loads, so changing the system property or build later has no effect on a running
 * process.
 */
package ai.cyrifen.sdk.config;

import ai.cyrifen.sdk.constants.BuildTypes;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Configuration {

    /**
     * Shared by all callers and uses the device's default locale, so digits and the separators
     * around them follow that locale.
     */
    public static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public static final String AUTH_HEADER_NAME = "APIAuth-HMAC-SHA256";

    // Build specifics.
    // The system property cyrifen.api.domain, when set, points the SDK at another back end.
    public static final String CYRIFEN_API_DOMAIN = System.getProperty("cyrifen.api.domain", BuildTypes.is(BuildTypes.STAGING) ? "https://staging-app.cyrifen.ai" : "https://app.cyrifen.ai");
    public static final String CYRIFEN_API_PATH = "api";
    public static final int CYRIFEN_API_VERSION = 2;

    public static final String ENDPOINT_GET_SETTINGS = "settings";
    public static final String ENDPOINT_GET_PARAMETERS = "parameters";
    /**
     * Segments starting with a colon are placeholders whose names match the keys in ApiKeys.Url.
     */
    public static final String ENDPOINT_GET_CONSENTS = "consents/:language_key/android";
    public static final String ENDPOINT_POST_CONSENT = "consent";
    public static final String ENDPOINT_GET_CONSENT = "consent/:ad_id";
    public static final String ENDPOINT_POST_TRACK = "track";
    public static final String ENDPOINT_GET_CONSUMERS = "consumers/:ad_id";
    public static final String ENDPOINT_POST_CONSUMERS = "consumers/:ad_id";
    public static final String ENDPOINT_GET_GEOFENCES = "geofences";
    public static final String ENDPOINT_GET_GEOFENCES_STATE = "geofences/status";
    public static final String ENDPOINT_GET_GEOFENCES_NOTIFICATIONS = "geofences/:ad_id/notifications/:language_key";
    public static final String ENDPOINT_POST_GEOFENCE_TRIGGER = "geofences/:ad_id/trigger";
    public static final String ENDPOINT_POST_INTERACT = "consumers/:ad_id/interact";
    /**
     * Shares its path with the single interact endpoint, so only the request content can tell the
     * two calls apart.
     */
    public static final String ENDPOINT_POST_BATCH_INTERACT = "consumers/:ad_id/interact";
    public static final String ENDPOINT_GET_SEGMENTS = "consumers/:ad_id/segments";
    public static final String ENDPOINT_POST_GDPR_RIGHT = "rights/:ad_id";
    public static final String ENDPOINT_GET_META = "consumers/:ad_id/meta";
    public static final String ENDPOINT_CHECK_SDK_VERSION = "version/sdk/check";

    /**
     * Joins domain, path, version and the track endpoint with slashes, giving
     * "<domain>/api/2/track".
     */
    public static final String DEFAULT_ENDPOINT_URL = Configuration.CYRIFEN_API_DOMAIN + "/"
            + Configuration.CYRIFEN_API_PATH + "/"
            + Configuration.CYRIFEN_API_VERSION + "/"
            + Configuration.ENDPOINT_POST_TRACK;



    /**
     * These three feed CyrifenApi.defaultRetryPolicy: a 30000 ms timeout, up to 3 retries and a
     * backoff multiplier of 2.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final float DEFAULT_BACKOFF_MULTIPLIER = 2.0f;

    /**
     * Both values are in seconds: 3 h is 10800 and 6 h is 21600.
     */
    public static final int SYNC_WINDOW_START_SECONDS = 3 * 60 * 60;
    public static final int SYNC_WINDOW_END_SECONDS = 6 * 60 * 60;

    public static final boolean DEFAULT_SDK_ENABLED = true;
    /**
     * 600 s for the regular interval, against 60 s for the fastest one below.
     */
    public static final long DEFAULT_LOCATION_INTERVAL = 10 * 60; // seconds
    public static final long DEFAULT_FASTEST_LOCATION_INTERVAL = 60; // seconds
    public static final long DEFAULT_TRANSMISSION_INTERVAL_IN_SECS = 60 * 60; // seconds
    public static final long DEFAULT_MAX_WAIT_TIME = 60 * 60; // seconds
    public static final long DEFAULT_SMALLEST_DISPLACEMENT = 100; // meters
    /**
     * 21600 s by default, and never meant to drop below the 7200 s minimum declared further down.
     */
    public static final long DEFAULT_LOCATION_RESTART_TIMEOUT = 6 * 60 * 60; // seconds
    public static final int DEFAULT_CURRENT_GEOFENCE_RADIUS = 200;
    public static final int DEFAULT_MAX_NOTIFICATIONS_PER_DAY = 3;
    public static final boolean DEFAULT_LOGGING_ENABLED = true;
    public static final long MINIMUM_LOCATION_RESTART_TIMEOUT = 2 * 60 * 60; // seconds


    public static final int API_CONSENT_VERSION = 201807;
    public static final int MAX_CONSENT_REFUSE_COUNT = 3;
    public static final int MAX_PERMISSION_REFUSE_COUNT = 2;
    /**
     * Release builds get (3*60*1000)*1000 = 180,000,000 ms, which is 50 hours; other builds get
     * 60*1000 = 60,000 ms, which is one minute.
     */
    public static final int MIN_CONSENT_REQUEST_HIATUS_IN_MILLISECONDS = (BuildTypes.RELEASE.equalsBuild() ? 3 * 60 * 1000 : 60) * 1000;


    public static final double EARTH_AVERAGE_RADIUS_METERS = 6371008.0d;
    public static final double EARTH_EQUATORIAL_RADIUS_METERS = 6378137.0d;
    public static final double EARTH_POLE_RADIUS_METERS = 6356752.0d;

    public static final double MAX_GEOFENCE_DWELL_DISTANCE_METERS = 500;
    public static final int MAX_MONITORED_GEOFENCE_COUNT = 100;


    /**
     * The search box is 2000 m by 2000 m by default, with 250 m as the lower bound on each side.
     */
    public static final double DEFAULT_GEOFENCE_SEARCHBOX_WIDTH_METER = 2000;
    public static final double DEFAULT_GEOFENCE_SEARCHBOX_HEIGHT_METER = 2000;

    public static final double MIN_GEOFENCE_SEARCHBOX_WIDTH_METER = 250;
    public static final double MIN_GEOFENCE_SEARCHBOX_HEIGHT_METER = 250;

    public static final String DEFAULT_NOTIFICATION_COLOUR = "#000000";
    /**
     * 5*60*1000 = 300,000 ms, which is five minutes.
     */
    public static final long DEFAULT_CAMPAIGN_UPLOAD_INTERVAL_MILLIS = 5 * 60 * 1000;
}
