/*
 * Builds one shared CyrifenEndpoint for each relative API path in Configuration, once, when this
 * class is first loaded, so callers pick an endpoint by name instead of by path string. The fields
 * are static but not final, so reassigning one changes the endpoint that every later reference
 * sees.
 */
package ai.cyrifen.sdk.constants;

import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.core.CyrifenEndpoint;

/**
 * Each endpoint wraps one path from Configuration. GET_CONSUMERS and POST_CONSUMERS share a path,
 * and so do POST_INTERACT and POST_BATCH_INTERACT.
 */
public class CyrifenEndpoints {

    public static CyrifenEndpoint GET_SETTINGS = new CyrifenEndpoint(Configuration.ENDPOINT_GET_SETTINGS);
    public static CyrifenEndpoint GET_CONSENTS = new CyrifenEndpoint(Configuration.ENDPOINT_GET_CONSENTS);
    public static CyrifenEndpoint POST_CONSENT = new CyrifenEndpoint(Configuration.ENDPOINT_POST_CONSENT);
    /**
     * Unlike POST_CONSENT, whose path has no placeholder, this path ends in :ad_id, so the two
     * consent endpoints go to different URLs.
     */
    public static CyrifenEndpoint GET_CONSENT = new CyrifenEndpoint(Configuration.ENDPOINT_GET_CONSENT);
    public static CyrifenEndpoint POST_TRACK = new CyrifenEndpoint(Configuration.ENDPOINT_POST_TRACK);
    public static CyrifenEndpoint GET_CONSUMERS = new CyrifenEndpoint(Configuration.ENDPOINT_GET_CONSUMERS);
    public static CyrifenEndpoint POST_CONSUMERS = new CyrifenEndpoint(Configuration.ENDPOINT_POST_CONSUMERS);
    public static CyrifenEndpoint GET_GEOFENCES = new CyrifenEndpoint(Configuration.ENDPOINT_GET_GEOFENCES);
    /**
     * Its path, geofences/status, sits one segment below the GET_GEOFENCES path.
     */
    public static CyrifenEndpoint GET_GEOFENCES_STATE = new CyrifenEndpoint(Configuration.ENDPOINT_GET_GEOFENCES_STATE);
    /**
     * This path needs both :ad_id and :language_key filled in.
     */
    public static CyrifenEndpoint GET_GEOFENCES_NOTIFICATIONS = new CyrifenEndpoint(Configuration.ENDPOINT_GET_GEOFENCES_NOTIFICATIONS);
    /**
     * This path and the two interact paths below each need :ad_id filled in.
     */
    public static CyrifenEndpoint POST_GEOFENCE_TRIGGER = new CyrifenEndpoint(Configuration.ENDPOINT_POST_GEOFENCE_TRIGGER);
    public static CyrifenEndpoint POST_INTERACT = new CyrifenEndpoint(Configuration.ENDPOINT_POST_INTERACT);
    public static CyrifenEndpoint POST_BATCH_INTERACT = new CyrifenEndpoint(Configuration.ENDPOINT_POST_BATCH_INTERACT);
    public static CyrifenEndpoint GET_SEGMENTS = new CyrifenEndpoint(Configuration.ENDPOINT_GET_SEGMENTS);
    public static CyrifenEndpoint POST_GDPR_RIGHT = new CyrifenEndpoint(Configuration.ENDPOINT_POST_GDPR_RIGHT);
    public static CyrifenEndpoint GET_META = new CyrifenEndpoint(Configuration.ENDPOINT_GET_META);
    /**
     * Its path, version/sdk/check, has no placeholder segments, like the settings, track and
     * geofence list paths.
     */
    public static CyrifenEndpoint CHECK_SDK_VERSION = new CyrifenEndpoint(Configuration.ENDPOINT_CHECK_SDK_VERSION);
}
