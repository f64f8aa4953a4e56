package ai.cyrifen.sdk.managers;

import ai.cyrifen.sdk.data.RealmHelper;

/**
 * The parts of the stored configuration that the geofence tracker reads. CyrifenConfigurationManager
 * stores them from the configuration the app initialised the SDK with.
 */
public final class ConfigurationManager {

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private ConfigurationManager() {
    }

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the app asked for CyrifenFeature.TRACK_TRIGGERED_GEOFENCES: the geofences the
     * tracker triggers are then recorded as TriggeredGeofence instead of notified. False when
     * nothing is stored.
     */
    public boolean isTrackingTriggeredGeofences() {
        return RealmHelper.loadBooleanSetting("config.trackTriggeredGeofences", false);
    }
}
