package ai.cyrifen.sdk;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;
import ai.cyrifen.sdk.callbacks.CyrifenResultCallback;
import ai.cyrifen.sdk.constants.CyrifenLanguage;
import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;
import ai.cyrifen.sdk.core.CyrifenGeofence;
import ai.cyrifen.sdk.core.CyrifenLocationManager;
import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.CyrifenSettingsManager;
import ai.cyrifen.sdk.core.CyrifenUserManager;
import ai.cyrifen.sdk.core.AdvertisingManager;
import ai.cyrifen.sdk.core.CampaignInteraction;
import ai.cyrifen.sdk.core.CampaignManager;
import ai.cyrifen.sdk.core.ConsentManager;
import ai.cyrifen.sdk.core.GdprRightsManager;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.GeofencesManager;
import ai.cyrifen.sdk.core.LocationInterface;
import ai.cyrifen.sdk.core.Meta;
import ai.cyrifen.sdk.core.MetaCallback;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.core.UserActivityManager;
import ai.cyrifen.sdk.data.RealmHelper;
import ai.cyrifen.sdk.data.exceptions.UninitialisedException;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.CyrifenManager;
import ai.cyrifen.sdk.managers.RealmManager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main SDK API
 */
public class Cyrifen {

    public static final String GEOFENCE_NOTIFICATION_ID = "notification_id_geofence_cyrifen";
    public static final String GEOFENCE_NOTIFICATION_DATA = "notification_data_geofence_cyrifen";

    private static final String TAG = Cyrifen.class.getSimpleName();

    /**
     * Assigned only by the initialize overloads and never cleared in this class, so the instance
     * is created at most once per process.
     */
    private static Cyrifen INSTANCE;
    /**
     * Static and shared by all callers. Each start entry point overwrites it, so the last one
     * wins; isForceConsents() returns the current value.
     */
    static boolean FORCE_CONSENTS = false;
    private MultiProcessStorage storage;

    private CyrifenProcessCallback processCallback;
    public static CyrifenLocationUpdate onLocationUpdateCallback;

    private Cyrifen(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "Creating Cyrifen instance");
        // Every manager is initialised with the context passed to the call that first creates the
        // instance.
        RealmManager.init(context);
        AdvertisingManager.init(context);
        CyrifenSettingsManager.init(context);
        GeofenceNotificationManager.init(context);
        CyrifenUserManager.init(context);
        CampaignManager.init(context);
        GdprRightsManager.init(context);
        GeofencesManager.init(context);

        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "Creating Cyrifen instance");
    }

    public static void initialize(Context context, CyrifenConfiguration configuration) {
        // Only the first successful call has any effect; later calls are ignored even when they
        // pass a different configuration.
        if (INSTANCE == null) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "App was opened by user");

            // The configuration is checked before INSTANCE is assigned, so a rejected
            // configuration leaves the SDK uninitialised and a later call can retry with a valid
            // one.
            if (!CyrifenConfigurationManager.isValid(configuration)) {
                CyrifenLogger.log("WARNING", "The configuration is invalid, initialisation failed. Cyrifen will not run.");
                return;
            }
            INSTANCE = new Cyrifen(context);
            // The target package is taken from the application context and written into the
            // configuration before it is stored, replacing any value the caller set.
            configuration.withNotificationTargetPackage(context.getApplicationContext().getPackageName());
            CyrifenConfigurationManager.store(configuration);

            CyrifenManager.INSTANCE.init(context);
            // Upload runs with no completion callback.
            CampaignManager.upload(null);
        }
    }

    public static void initialize(Context context) {
        if (INSTANCE == null) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "App was opened after boot or by service");

            // Unlike the other overload, the instance is created before the stored configuration
            // is checked; it is cleared again when the check fails, so a later call to either
            // initialize overload can still set it up.
            INSTANCE = new Cyrifen(context);
            CyrifenConfiguration config = CyrifenConfigurationManager.load();

            if (!CyrifenConfigurationManager.isValid(config)) {
                CyrifenLogger.log("WARNING", "The configuration is invalid, initialisation failed. Cyrifen will not run.");
                INSTANCE = null;
                return;
            }

            // As with a given configuration, so a later startTracking() in this process can run.
            CyrifenManager.INSTANCE.init(context);
            CampaignManager.upload(null);
        }
    }

    private static boolean isInitialized() {
        return INSTANCE != null;
    }

    /**
     * Throws when initialize() has not created the instance. The public callers catch it, log the
     * message and return without doing the work.
     */
    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Cyrifen has not yet been initialised.");
        }
    }

    //region Core part

    public static LocationInterface getLastLocation() {
        return CyrifenLocationManager.getInstance().getLastLocation();
    }

    public static LatLng[] getSearchBox() {
        return GeofencesManager.getSearchBox();
    }

    public static List<CyrifenGeofence> getCurrentGeofences() {
        // Never returns null; a null or empty result from GeofencesManager becomes a new empty
        // list.
        return CollectionUtils.isEmpty(GeofencesManager.getCurrentGeofences()) ? new ArrayList<CyrifenGeofence>(0) : GeofencesManager.getCurrentGeofences();
    }

    public static boolean isMetaFence(CyrifenGeofence cyrifenGeofence) {
        return GeofencesManager.isMetaFence(cyrifenGeofence);
    }

    public static boolean isCurrentLocationFence(CyrifenGeofence cyrifenGeofence) {
        return GeofencesManager.isCurrentLocationMetaFence(cyrifenGeofence);
    }

    public static void startAfterReboot(Context context) {
        // Background restarts never force consents, whatever the last foreground call used.
        FORCE_CONSENTS = false;
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startAfterReboot()");

        // No configuration is passed after a reboot, so the stored one is used.
        initialize(context);

        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        CyrifenLogger.log("STORAGE", "Dumping MultiProcessStorage");
        CyrifenLogger.log("STORAGE - DATA", INSTANCE.storage.dump());
        // A restart only happens if a start was requested earlier and CyrifenManager allows
        // starting without user interaction; otherwise the method returns after logging.
        if (!ConsentManagerState.Companion.isStartRequested()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "No start requested");
            return;
        }
        if (!CyrifenManager.INSTANCE.canStartFromBackground(context)) {
            CyrifenLogger.log("WARNING", "Can't restart Cyrifen from background, user interaction required");
            return;
        }

        // Goes straight to the settings stage, without the advertising id and consent stages that
        // the background chain starts with.
        INSTANCE.checkSettingsFromBackground(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startAfterReboot()");
    }

    public static void startTracking(Activity activity, final CyrifenProcessCallback processCallback) {
        CyrifenLogger.init(activity.getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startTracking()");
        FORCE_CONSENTS = false;
        internalStartTracking(activity, processCallback);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startTracking()");
    }

    public static void startTracking(Activity activity) {
        startTracking(activity, null);
    }

    public static void forceStartTracking(Activity activity, final CyrifenProcessCallback processCallback) {
        CyrifenLogger.init(activity.getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".forceStartTracking()");
        FORCE_CONSENTS = true;
        internalStartTracking(activity, processCallback);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".forceStartTracking()");
    }

    public static void forceStartTracking(Activity activity) {
        forceStartTracking(activity, null);
    }

    private static void internalStartTracking(final Activity activity, final CyrifenProcessCallback processCallback) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        // Replaces any callback from an earlier start. Every later failure report in the chain,
        // and the location manager start, use this one.
        INSTANCE.processCallback = processCallback;

        // Set before startTracking so that CyrifenManager sees the mode chosen by the public entry
        // point.
        CyrifenManager.INSTANCE.forceAskConsents(FORCE_CONSENTS);

        try {
            // false ends the flow with onProcessed(false); true continues with settings, then
            // geofence notifications, user activity and location.
            CyrifenManager.INSTANCE.startTracking(activity, started -> {
                if (started) {
                    INSTANCE.checkSettings(activity);
                } else if (processCallback != null) {
                    processCallback.onProcessed(false);
                }
            });
        } catch (UninitialisedException ue) {
            CyrifenLogger.log("ERROR", "UninitialisedException: " + ue.getMessage());
            if (processCallback != null) {
                processCallback.onProcessed(false);
            }
        }
    }

    private void checkAdIdFromBackground(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkAdIdFromBackground()");
        // Each background stage continues only on success: advertising id, then consents, then
        // settings. A failure stops the chain and reports false to processCallback if one is set.
        AdvertisingManager.startFromBackground(context, success -> {
            if (!success) {
                if (processCallback != null) {
                    processCallback.onProcessed(false);
                }
                return;
            }
            checkConsentsFromBackground(context);
        });
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkAdIdFromBackground()");
    }

    private void checkConsentsFromBackground(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkConsentsFromBackground()");
        ConsentManager.startFromBackground(context, success -> {
            if (!success) {
                if (processCallback != null) {
                    processCallback.onProcessed(false);
                }
                return;
            }
            checkSettingsFromBackground(context);
        });
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkConsentsFromBackground()");
    }

    private void checkSettings(Activity activity) {
        CyrifenLogger.init(activity.getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkSettings()");

        RealmManager.init(activity);
        CyrifenSettingsManager.start(success -> {
            if (!success) {
                if (processCallback != null) {
                    processCallback.onProcessed(false);
                }
                return;
            }

            // The foreground path also starts geofence notifications; the background path below
            // does not.
            GeofenceNotificationManager.start();

            UserActivityManager.start(activity);

            startLocationManager(activity);
        });
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkSettings()");
    }

    private void checkSettingsFromBackground(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkSettingsFromBackground()");
        CyrifenSettingsManager.start(success -> {
            if (!success) {
                if (processCallback != null) {
                    processCallback.onProcessed(false);
                }
                return;
            }

            // Same order as checkSettings, without GeofenceNotificationManager.start().
            UserActivityManager.start(context);

            startLocationManagerFromBackground(context);
        });
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkSettingsFromBackground()");
    }

    private void startLocationManager(Activity activity) {
        CyrifenLogger.init(activity.getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startLocationManager()");
        boolean initialised = initLocationManager(activity.getApplicationContext());
        if (!initialised) {
            CyrifenLogger.log("WARNING", "CyrifenLocationManager could not be initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationManager()");
            return;
        }

        CyrifenLocationManager.getInstance().start(activity.getApplicationContext(), processCallback);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationManager()");
    }

    private void startLocationManagerFromBackground(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startLocationManagerFromBackground");
        boolean initialised = initLocationManager(context);
        if (!initialised) {
            CyrifenLogger.log("WARNING", "CyrifenLocationManager could not be initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationManagerFromBackground");
            return;
        }

        CyrifenLocationManager.getInstance().start(context.getApplicationContext(), processCallback);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationManagerFromBackground");
    }

    /**
     * Initialises the shared location manager singleton with the given context.
     */
    private boolean initLocationManager(Context context) {
        CyrifenLocationManager.getInstance().init(context);
        return true;
    }

    public static void stopTracking(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stopTracking()");

        // Nothing is stopped or cleared when the location manager reports it is not running or is
        // not initialised.
        if (isTrackingEnabled()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Tracking was enabled, stopping...");
            // The persisted "state.startRequested" setting is cleared before the services are
            // stopped.
            INSTANCE.storeStopped();
            CyrifenManager.INSTANCE.stopTracking();
            UserActivityManager.stop(context);
            CyrifenLocationManager.getInstance().stop(context);
            CyrifenLogger.log(CyrifenLogger.NONE, "Stopped");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Tracking was not enabled, no need to stop");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stopTracking()");
    }

    public static boolean isTrackingEnabled() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isTrackingEnabled()");
        // Reflects whether the location manager is running, not the persisted start request. An
        // uninitialised location manager counts as not tracking.
        try {
            boolean isTrackingEnabled = CyrifenLocationManager.getInstance().isRunning();
            CyrifenLogger.log(CyrifenLogger.NONE, "Cyrifen is " + (isTrackingEnabled ? "" : "NOT ") + "tracking");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isTrackingEnabled()");
            return isTrackingEnabled;
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", "IllegalStateException: " + e.getMessage());
            CyrifenLogger.log("WARNING", "Could not check tracking status, LocationManager is not initialised");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isTrackingEnabled()");
            return false;
        }
    }

    public static boolean isTrackingEnabled(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isTrackingEnabled(context)");
        // An IllegalStateException here is treated as an uninitialised location manager. If the
        // SDK instance exists, the manager is initialised with this context and queried again;
        // otherwise the answer is false.
        try {
            boolean result = CyrifenLocationManager.getInstance().isRunning();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isTrackingEnabled(context)");
            return result;
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", "IllegalStateException: " + e.getMessage());

            if (INSTANCE != null) {
                CyrifenLogger.log("WARNING", "Cyrifen.INSTANCE != null");
                CyrifenLogger.log(CyrifenLogger.NONE, "Initialising LocationManager");
                INSTANCE.initLocationManager(context);

                // Retries once through the no-argument overload, which returns false instead of
                // throwing if the location manager still cannot be reached, so this cannot
                // recurse.
                boolean isEnabled = isTrackingEnabled();
                CyrifenLogger.log(CyrifenLogger.NONE, "Cyrifen is " + (isEnabled ? "" : "NOT ") + "tracking");
                return isEnabled;
            } else {
                CyrifenLogger.log("WARNING", "Could not check tracking status, LocationManager is not initialised");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isTrackingEnabled()");
                return false;
            }
        }
    }

    public static boolean isTrackingStarted(Context context) {
        // Called without checking INSTANCE, so this can be used before initialize().
        RealmManager.init(context);

        // Reports whether a start was requested and persisted, which can differ from whether the
        // location manager is running right now.
        return ConsentManagerState.Companion.isStartRequested();
    }

    public static String getLog() {
        try {
            return CyrifenLogger.getDebugLog();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Returned instead of throwing when CyrifenLogger raises IllegalStateException.
        return "<Could not get debug log>";
    }

    /**
     * An IllegalStateException from the logger is printed and swallowed.
     */
    public static void clearLog() {
        try {
            CyrifenLogger.removeDebugLog();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Config part

    public static boolean isForceConsents() {
        CyrifenLogger.log("SDK_FLOW", TAG + ".isForceConsents() = " + FORCE_CONSENTS);
        return FORCE_CONSENTS;
    }

    /**
     * Does not require initialize(); the consent flow is started directly through CyrifenManager
     * and onComplete is handed to it.
     */
    public static void askConsents(Activity activity, Runnable onComplete) {
        CyrifenLogger.init(activity.getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".askConsents()");
        CyrifenLogger.log(CyrifenLogger.NONE, "Start consent flow manually");
        // The dialogs are shown over this activity.
        CyrifenManager.INSTANCE.setActivity(activity);
        CyrifenManager.INSTANCE.askConsents(onComplete);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
    }

    public static ConsentState getConsentState(Activity activity, ConsentType consentType) {
        RealmManager.init(activity);

        // LOCATION is the in-app location consent, as in updateConsent().
        return ConsentManagerState.Companion.getConsentState(consentType == ConsentType.LOCATION ? ai.cyrifen.sdk.data.enums.ConsentType.IN_APP_LOCATION : ai.cyrifen.sdk.data.enums.ConsentType.GDPR);
    }

    public static void updateConsent(Activity activity, ConsentType consentType, ConsentState state, CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updateConsent()");
        RealmManager.init(activity);

        ai.cyrifen.sdk.data.enums.ConsentType mappedConsentType;
        // LOCATION maps to the in-app location consent; GDPR and any other value map to GDPR.
        switch (consentType) {
            case LOCATION:
                mappedConsentType = ai.cyrifen.sdk.data.enums.ConsentType.IN_APP_LOCATION;
                break;
            case GDPR:
            default:
                mappedConsentType = ai.cyrifen.sdk.data.enums.ConsentType.GDPR;
        }
        // Any state other than ACCEPTED is stored as not granted.
        ConsentManagerState.Companion.setAppConsent(mappedConsentType, state == ConsentState.ACCEPTED);
        // onCompleted must not be null; it is called synchronously with true once the consent is
        // stored.
        onCompleted.onCompleted(true);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateConsent()");
    }

    public static void updatePermission(Activity activity, ConsentType consentType, ConsentState state, CyrifenCompletionCallback onCompleted) {
        RealmManager.init(activity);

        ConsentManagerState.Companion.setAppConsent(ai.cyrifen.sdk.data.enums.ConsentType.IN_APP_LOCATION, state == ConsentState.ACCEPTED);
        // onCompleted must not be null; it is called synchronously with true.
        onCompleted.onCompleted(true);
    }

    public static void resetConsents(Activity activity) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".resetConsents()");
        RealmManager.init(activity);

        // Tracking is stopped before the consent state is reset.
        stopTracking(activity.getApplicationContext());
        ConsentManagerState.Companion.reset();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".resetConsents()");
    }

    public static void setLanguage(String language) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        // Null or empty falls back to the device language. Input is lowercased before lookup, so
        // "NL" is looked up as "nl"; a code with no matching CyrifenLanguage falls back to EN.
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }

        CyrifenLanguage actualLanguage;
        try {
            actualLanguage = CyrifenLanguage.fromLanguage(language.toLowerCase());
        } catch (IllegalArgumentException e) {
            actualLanguage = CyrifenLanguage.EN;
        }

        setLanguage(actualLanguage);
    }

    public static void setLanguage(CyrifenLanguage language) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        CyrifenUserManager.setLanguage(language);
    }

    public static void setNotificationIcon(@DrawableRes int drawableId) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        // Written to the multi-process storage and committed immediately.
        INSTANCE.storage.setValue("client_notification_icon", drawableId).commit();
    }

    /**
     * When the SDK is not initialised the interaction is dropped after logging and callback is
     * never invoked.
     */
    public static void interact(String group, String campaign, String touchpoint,
        CyrifenCompletionCallback callback) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        CampaignManager.add(new CampaignInteraction(campaign, touchpoint, group), callback);
    }

    /**
     * As with the other guarded calls, callback is never invoked when the SDK is not initialised.
     */
    public static void getSegments(final CyrifenResultCallback<String[]> callback) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        CyrifenUserManager.getSegments(callback);
    }

    /**
     * A single static slot: setting a callback replaces the previous one, and
     * removeOnLocationUpdateCallback clears it.
     */
    public static void setOnLocationUpdateCallback(CyrifenLocationUpdate callback) {
        onLocationUpdateCallback = callback;
    }

    public static void removeOnLocationUpdateCallback() {
        onLocationUpdateCallback = null;
    }

    //endregion

    //region GDPR

    public static void invokeRight(String groupId, String dataRemoved) {
        GdprRightsManager.invokeRight(groupId, dataRemoved);
    }

    //endregion

    //region Private helper methods

    private void storeStartRequested() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeStartRequested()");

        RealmHelper.storeSetting("state.startRequested", true);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeStartRequested()");
    }

    private void storeStopped() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeStopped()");

        RealmHelper.storeSetting("state.startRequested", false);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeStopped()");
    }

    private boolean isStartRequested() {
        return RealmHelper.loadBooleanSetting("state.startRequested", false);
    }

    /**
     * callback is never invoked when the SDK is not initialised.
     */
    public static void getMeta(MetaCallback callback) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }
        CyrifenUserManager.getMeta(callback);
    }

    public static void setMeta(String key, String value) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }
        CyrifenUserManager.setMeta(new Meta(key, value));
    }

    public static void setMeta(Meta... metas) {
        try {
            checkInitialized();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }
        CyrifenUserManager.setMeta(metas);
    }

    //endregion

    public interface CyrifenLocationUpdate {
        /**
         * Each update delivers a list of locations.
         */
        void onLocationUpdated(List<Location> location);
    }

}
