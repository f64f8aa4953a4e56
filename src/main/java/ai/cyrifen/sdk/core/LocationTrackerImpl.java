package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests fused location updates delivered to LocationUpdatesBroadcastReceiver, using intervals
 * from CyrifenSettings. Configuration is created lazily whenever it is still null.
 */
public class LocationTrackerImpl implements LocationTrackerInterface {
    public static final String TAG = LocationTrackerImpl.class.getSimpleName();

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationTrackerConfigurationInterface configuration;
    private LocationRequest locationRequest;

    LocationTrackerImpl() {
    }

    @Override
    public void initLocationTracking(final Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".initLocationTracking()");

        // Failure is only logged. configuration stays null and is retried by
        // startLocationTracking() and transformLocation().
        if (!initConfiguration(context)) {
            CyrifenLogger.log("ERROR", "Could not initLocationTracking");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initLocationTracking()");
    }

    private boolean initConfiguration(final Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".initConfiguration()");

        final CyrifenSettings cyrifenSettings = CyrifenSettingsManager.getSettings();
        if (cyrifenSettings == null) {
            CyrifenLogger.log("WARNING", "No settings available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning false");
            return false;
        }

        // Runs before the endpoint check, so locationRequest is set even when this returns false
        // for lack of endpoints. It relies on the settings null check above.
        createLocationRequest();

        final List<OpenLocateBasedEndpoint> endpoints = cyrifenSettings.getEndpoints();
        if (endpoints == null || endpoints.isEmpty()) {
            CyrifenLogger.log("WARNING", "No endpoints available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning false");
            return false;
        }

        // The cast requires getEndpoints() to return an ArrayList. Any other List type throws
        // ClassCastException.
        configuration = new LocationTrackerConfigurationImpl.Builder(context, (ArrayList<OpenLocateBasedEndpoint>) endpoints)
                .build();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning true");
        return true;
    }

    @Override
    public void startLocationTracking(final Context context, final CyrifenProcessCallback callback) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startLocationTracking()");

        // callback must be non-null. It receives exactly one result on every path.
        if (configuration == null && !initConfiguration(context)) {
            CyrifenLogger.log("ERROR", "Could not startLocationTracking, CyrifenSettigns can't be read");
            callback.onProcessed(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationTracking()");
            return;
        }

        try {
            // A missing location permission surfaces as SecurityException, and the callback then
            // gets false.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, getPendingIntent(context));
            CyrifenLogger.log("SDK_FLOW", "Requested location updates from FLP");
            callback.onProcessed(true);
        } catch (SecurityException e) {
            CyrifenLogger.log("ERROR", "Could not startLocationTracking, SecurityException: " + e.getMessage());
            callback.onProcessed(false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationTracking()");
    }

    @Override
    public void stopLocationTracking(final Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stopLocationTracking()");

        // Only does something after startLocationTracking() succeeded on this instance.
        // getPendingIntent() rebuilds an equivalent intent, which removal needs in order to match
        // the registration.
        if (fusedLocationProviderClient != null) {
            CyrifenLogger.log("SDK_FLOW", "Removing location updates from FLP");
            fusedLocationProviderClient.removeLocationUpdates(getPendingIntent(context));
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stopLocationTracking()");
    }

    @Override
    public LocationTrackerConfigurationInterface getConfiguration() {
        return configuration;
    }

    @Override
    public LocationInterface transformLocation(final Context context, final Location location, final AdvertisingIdClient.Info idInfo,
                                               final UserActivity userActivity) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".transformLocation()");

        // The fallback reports only device make, model and OS. Build.VERSION.BASE_OS exists only
        // from API 23 (M).
        if (configuration == null && !initConfiguration(context)) {
            CyrifenLogger.log("WARNING", "Could not initialise configuration");
            CyrifenLogger.log("SDK_FLOW", "Returning default CyrifenLocation");
            return new CyrifenLocationBuilder()
                    .setLocation(location)
                    .setAdvertisingInfo(idInfo)
                    .setInformationFields(InformationFieldsFactory.getInformationFields(
                            Build.MANUFACTURER,
                            Build.MODEL,
                            "",
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Build.VERSION.BASE_OS : "Android SDK " + Build.VERSION.SDK_INT,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            userActivity))
                    .build();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".transformLocation()");
        return new CyrifenLocationBuilder()
                .setLocation(location)
                .setAdvertisingInfo(idInfo)
                .setInformationFields(InformationFieldsFactory.collectInformationFields(context, configuration, userActivity))
                .build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Intervals from settings are in seconds and converted to milliseconds, e.g. 60 becomes
        // 60000 ms. Max wait time and displacement are passed through unchanged.
        locationRequest.setInterval(CyrifenSettingsManager.getSettings().getLocationInterval() * 1000L);
        locationRequest.setFastestInterval(CyrifenSettingsManager.getSettings().getFastestLocationInterval() * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(CyrifenSettingsManager.getSettings().getMaxWaitTime());
        locationRequest.setSmallestDisplacement(CyrifenSettingsManager.getSettings().getSmallestDisplacement());

        CyrifenLogger.log(CyrifenLogger.NONE, "locationRequest = " + locationRequest);
    }

    private PendingIntent getPendingIntent(final Context context) {
        final Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("ai.cyrifen.sdk.action.LOCATION_UPDATES");

        // From Android 12 (S) a mutability flag is required. The intent must be mutable because
        // the location provider adds the results to it. The fixed request code 0 and action give
        // the same PendingIntent on every call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) :
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
