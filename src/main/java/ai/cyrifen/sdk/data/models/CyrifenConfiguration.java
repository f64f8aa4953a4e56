package ai.cyrifen.sdk.data.models;

import io.realm.RealmObject;
import io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Object used to pass the initial configuration.
 */
public class CyrifenConfiguration extends RealmObject implements ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface {

    /**
     * The primary key is the username, so Realm keeps at most one stored configuration per
     * username.
     */
    @PrimaryKey
    public String username;
    public String password;

    public String notificationTargetPackage;
    /**
     * This should be the full class name of the Activity and is meant to be set together with the
     * package.
     */
    public String notificationTargetClass;

    public boolean gdprConsent;
    public boolean locationPermission;
    /**
     * Not a column: CyrifenConfigurationManager.store keeps it as a setting of its own.
     */
    @Ignore
    public boolean trackTriggeredGeofences;

    {
        // Only proxy instances get a Realm context. Plain instances stay unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Creates an empty configuration; credentials are set afterwards.
     *
     * @see #withCredentials(String, String)
     */
    public CyrifenConfiguration() {}

    /**
     * Sets up the CyrifenConfiguration with the user's credentials.
     *
     * @param username Valid username.
     * @param password Valid password.
     *
     * @return the current object to allow for method chaining.
     */
    public CyrifenConfiguration withCredentials(String username, String password) {
        this.username = username;
        this.password = password;

        return this;
    }

    /**
     * Sets the package name of the {@link android.app.Activity} that should be launched when a Notification is clicked.
     *
     * @param openTargetPackage the package name without the .class, ex. com.example.myApp (note: no ".MainActivity")
     *
     * @return the current object to allow for method chaining.
     */
    public CyrifenConfiguration withNotificationTargetPackage(String openTargetPackage) {
        this.notificationTargetPackage = openTargetPackage;
        return this;
    }

    /**
     * Sets the full name of the {@link android.app.Activity} that should be launched when a Notification is clicked.
     * <br><br>
     * If you use this property, you should also include the {@link #withNotificationTargetPackage(String)} property.
     *
     * @param openTargetClass the full class name of the Activity, ex. com.example.myApp.MainActivity
     *
     * @return the current object to allow for method chaining.
     */
    public CyrifenConfiguration withNotificationTargetClass(String openTargetClass) {
        this.notificationTargetClass = openTargetClass;
        return this;
    }

    /**
     * Used to list the features that should be enabled from start.
     *
     * @param features CyrifenFeatures variables representing the list of features.
     *
     * @return the current object to allow for method chaining.
     */
    public CyrifenConfiguration withFeatures(CyrifenFeature... features) {
        // Null entries are skipped, so callers such as CyrifenConfigurationManager.load() can pass
        // null for a disabled feature. This only switches flags on and never clears one already
        // set. Duplicates and an empty argument list change nothing.
        for (CyrifenFeature feature : features) {
            if (feature != null) {
                switch (feature) {
                    case GDPR_CONSENT:
                        this.gdprConsent = true;
                        break;
                    case LOCATION_PERMISSION:
                        this.locationPermission = true;
                        break;
                    case TRACK_TRIGGERED_GEOFENCES:
                        this.trackTriggeredGeofences = true;
                        break;
                    // Other CyrifenFeature values have no field here and are ignored.
                    default:
                        break;
                }
            }
        }

        return this;
    }

    //region Getters
    public String getUsername() {
        return realmGet$username();
    }

    public String getPassword() {
        return realmGet$password();
    }

    public String getNotificationTargetPackage() {
        return realmGet$notificationTargetPackage();
    }

    public String getNotificationTargetClass() {
        return realmGet$notificationTargetClass();
    }

    public boolean usesGdprConsentFeature() {
        return realmGet$gdprConsent();
    }

    public boolean usesLocationPermissionFeature() {
        return realmGet$locationPermission();
    }

    public boolean usesTrackTriggeredGeofencesFeature() {
        return trackTriggeredGeofences;
    }

    /**
     * Used to get the list of enabled features.
     *
     * @return list of features which aim to the CyrifenFeature constants. It is never null.
     */
    public CyrifenFeature[] getFeatures() {
        // The order is always GDPR consent first, then location, whatever order withFeatures
        // received. With no features set, the result is an empty array.
        List<CyrifenFeature> features = new ArrayList<>();

        if (gdprConsent) {
            features.add(CyrifenFeature.GDPR_CONSENT);
        }

        if (locationPermission) {
            features.add(CyrifenFeature.LOCATION_PERMISSION);
        }

        if (trackTriggeredGeofences) {
            features.add(CyrifenFeature.TRACK_TRIGGERED_GEOFENCES);
        }

        return features.toArray(new CyrifenFeature[0]);
    }

    private void clearFeatures() {
        this.gdprConsent = false;
        this.locationPermission = false;
        this.trackTriggeredGeofences = false;
    }
    //endregion

    //region Validation
    public boolean hasUsername() {
        return this.username != null;
    }

    public boolean hasValidUsername() {
        // A username of only whitespace counts as invalid, for example "  " trims to "". The
        // stored value itself is not trimmed.
        return this.hasUsername() && !this.username.trim().isEmpty();
    }

    public boolean hasPassword() {
        return this.password != null;
    }

    public boolean hasValidPassword() {
        // Same rule as the username: null, "" or whitespace only is rejected.
        return this.hasPassword() && !this.password.trim().isEmpty();
    }
    //endregion

    // <editor-fold desc="Realm boilerplate">
    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public String realmGet$notificationTargetPackage() {
        return notificationTargetPackage;
    }

    @Override
    public void realmSet$notificationTargetPackage(String notificationTargetPackage) {
        this.notificationTargetPackage = notificationTargetPackage;
    }

    @Override
    public String realmGet$notificationTargetClass() {
        return notificationTargetClass;
    }

    @Override
    public void realmSet$notificationTargetClass(String notificationTargetClass) {
        this.notificationTargetClass = notificationTargetClass;
    }

    @Override
    public boolean realmGet$gdprConsent() {
        return gdprConsent;
    }

    @Override
    public void realmSet$gdprConsent(boolean gdprConsent) {
        this.gdprConsent = gdprConsent;
    }

    @Override
    public boolean realmGet$locationPermission() {
        return locationPermission;
    }

    @Override
    public void realmSet$locationPermission(boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public static final class RealmColumns {
        /**
         * These strings must match the field names exactly, because Realm queries refer to fields
         * by these names.
         */
        public static final String _TABLE = "CyrifenConfiguration";

        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String NOTIFICATION_TARGET_PACKAGE = "notificationTargetPackage";
        public static final String NOTIFICATION_TARGET_CLASS = "notificationTargetClass";
        public static final String GDPR_CONSENT = "gdprConsent";
        public static final String LOCATION_PERMISSION = "locationPermission";
    }
    // </editor-fold>

    // <editor-fold desc="DEBUG">
    @Override
    public String toString() {
        // Only the feature flags are printed, so the username and password stay out of this
        // string.
        return "{GDPR: " + this.gdprConsent + ", Location: " + this.locationPermission + "}";
    }
    // </editor-fold>
}
