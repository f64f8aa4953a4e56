/*
 * Saves the SDK configuration as separate "config." settings through RealmHelper and reads it
 * back. isValid accepts a configuration only when it is non-null and both username and password
 * are non-null and not blank after trimming. store writes each field under its own key, then hands
 * the object to ConsentManagerState. load and the static getters read those same keys, so a key
 * renamed in store must be renamed everywhere else too. The consent JSON uses a separate "state."
 * key.
 */
package ai.cyrifen.sdk.managers;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.data.RealmHelper;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;

import android.text.TextUtils;

/**
 * Manager that deals with SDK configuration, which is stored as Realm settings.
 */
public class CyrifenConfigurationManager {
    private static final String TAG = CyrifenConfigurationManager.class.getSimpleName();

    public static boolean isValid(CyrifenConfiguration config) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isValid()");

        if (config == null) {
            CyrifenLogger.log("ERROR", "CyrifenConfiguration can't be null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");
            return false;
        }

        // These four lines only log. The decision is made below, where a null or whitespace-only
        // value makes the check fail.
        CyrifenLogger.log("SDK_FLOW", "Does storage contain a username? " + (config.hasUsername() ? "Yes" : "No"));
        CyrifenLogger.log("SDK_FLOW", "Is the username valid? " + (config.hasValidUsername() ? "Yes" : "No"));

        CyrifenLogger.log("SDK_FLOW", "Does storage contain a password? " + (config.hasPassword() ? "Yes" : "No"));
        CyrifenLogger.log("SDK_FLOW", "Is the password valid? " + (config.hasValidPassword() ? "Yes" : "No"));

        if (!config.hasValidUsername() || !config.hasValidPassword()) {
            CyrifenLogger.log("ERROR", "CyrifenConfiguration must contain valid credentials");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "CyrifenConfiguration is valid");
        CyrifenLogger.log(CyrifenLogger.NONE, "-- username = " + config.getUsername());
        // The regex "." matches any character except line breaks, so a password like "abc" is
        // logged as "***" and its length stays visible.
        CyrifenLogger.log(CyrifenLogger.NONE, "-- password = " + config.getPassword().replaceAll(".", "*"));
        CyrifenLogger.log(CyrifenLogger.NONE, "-- notificationTarget = " + config.getNotificationTargetClass());
        // getFeatures never returns null, so a configuration with no flags set logs "[]".
        CyrifenLogger.log(CyrifenLogger.NONE, "-- features = [" + TextUtils.join(", ", config.getFeatures()) + "]");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");
        return true;
    }

    public static void store(CyrifenConfiguration config) {
        // A null configuration is ignored without logging, and nothing already stored is changed.
        if (config == null) {
            return;
        }

        RealmHelper.storeSetting("config.username", config.getUsername());
        RealmHelper.storeSetting("config.password", config.getPassword());

        RealmHelper.storeSetting("config.notificationTargetPackage", config.getNotificationTargetPackage());
        RealmHelper.storeSetting("config.notificationTargetClass", config.getNotificationTargetClass());
        // read by ConfigurationManager.isTrackingTriggeredGeofences()
        RealmHelper.storeSetting("config.trackTriggeredGeofences", config.usesTrackTriggeredGeofencesFeature());

        // The GDPR flag is stored under "config.askGdprConsent", not under its Realm column name.
        // load and hasGdprConsentFeature must use this same key.
        RealmHelper.storeSetting("config.askGdprConsent", config.usesGdprConsentFeature());
        RealmHelper.storeSetting("config.locationPermission", config.usesLocationPermissionFeature());
        // CyrifenManager reads the features from the consent state.
        ConsentManagerState.Companion.storeConfiguration(config);
    }

    public static CyrifenConfiguration load() {
        // Only the GDPR and location flags reach withFeatures. A missing flag becomes null, which
        // withFeatures skips. trackTriggeredGeofences is not read back here, so it stays false on
        // the loaded object.
        return new CyrifenConfiguration()
                .withCredentials(RealmHelper.loadStringSetting("config.username"), RealmHelper.loadStringSetting("config.password"))
                .withNotificationTargetPackage(RealmHelper.loadStringSetting("config.notificationTargetPackage"))
                .withNotificationTargetClass(RealmHelper.loadStringSetting("config.notificationTargetClass"))
                .withFeatures(RealmHelper.loadBooleanSetting("config.askGdprConsent") ? CyrifenFeature.GDPR_CONSENT : null,
                              RealmHelper.loadBooleanSetting("config.locationPermission") ? CyrifenFeature.LOCATION_PERMISSION : null);
    }


    /**
     * Unlike load, each getter passes a default ("" or false) to RealmHelper for a key that was
     * never stored.
     */
    public static String getUsername() {
        return RealmHelper.loadStringSetting("config.username", "");
    }

    public static String getPassword() {
        return RealmHelper.loadStringSetting("config.password", "");
    }

    public static String getNotificationTargetPackage() {
        return RealmHelper.loadStringSetting("config.notificationTargetPackage", "");
    }
    public static String getNotificationTargetClass() {
        return RealmHelper.loadStringSetting("config.notificationTargetClass", "");
    }

    public static boolean hasGdprConsentFeature() {
        return RealmHelper.loadBooleanSetting("config.askGdprConsent", false);
    }

    public static boolean hasLocationPermissionFeature() {
        return RealmHelper.loadBooleanSetting("config.locationPermission", false);
    }

    /**
     * The consent JSON uses the "state." prefix, so store and load never touch it.
     */
    public static String loadConsentJson() { return RealmHelper.loadStringSetting("state.consentJson", ""); }
    public static void storeConsentJson(String json) { RealmHelper.storeSetting("state.consentJson", json); }
}
