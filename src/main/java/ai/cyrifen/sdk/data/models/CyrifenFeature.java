package ai.cyrifen.sdk.data.models;

/**
 * The SDK features an app switches on through CyrifenConfiguration.withFeatures.
 */
public enum CyrifenFeature {
    GDPR_CONSENT,
    LOCATION_PERMISSION,
    /**
     * Geofences the tracker triggers are recorded (TriggeredGeofence) instead of notified.
     */
    TRACK_TRIGGERED_GEOFENCES
}
