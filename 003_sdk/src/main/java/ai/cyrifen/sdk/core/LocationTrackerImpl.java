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
 * This class is responsible for keeping track of the users location at intervals that are defined in {@link CyrifenSettings}.
 */
public class LocationTrackerImpl implements LocationTrackerInterface {

    public static final String TAG = LocationTrackerImpl.class.getSimpleName();

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationTrackerConfigurationInterface configuration;

    LocationTrackerImpl() {
    }

    /**
     * On failure this only logs. startLocationTracking and transformLocation retry the setup while
     * configuration is still null.
     */
    public void initLocationTracking(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".initLocationTracking()");

        if (!initConfiguration(context)) {
            CyrifenLogger.log("ERROR", "Could not initLocationTracking");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initLocationTracking()");
    }

    private boolean initConfiguration(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".initConfiguration()");

        CyrifenSettings currentSettings = CyrifenSettingsManager.getSettings();
        if (currentSettings == null) {
            CyrifenLogger.log("WARNING", "No settings available");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning false");
            return false;
        }

        // This runs before the endpoint check, so locationRequest is set even when setup then
        // fails on missing endpoints. It reads settings again, so it needs the non-null check
        // above.
        createLocationRequest();

        List<OpenLocateBasedEndpoint> endpoints = currentSettings.getEndpoints();
        if (endpoints == null || endpoints.isEmpty()) {
            CyrifenLogger.log("WARNING", "No endpoints available");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning false");
            return false;
        }

        // The cast needs the settings to hold an ArrayList. Any other List type throws
        // ClassCastException.
        configuration = new LocationTrackerConfigurationImpl.Builder(context, (ArrayList<OpenLocateBasedEndpoint>) endpoints).build();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".initConfiguration(), returning true");
        return true;
    }

    public void startLocationTracking(Context context, CyrifenProcessCallback callback) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startLocationTracking()");

        // Setup runs only while configuration is null. Later calls reuse the first configuration
        // and location request, so changed settings are not picked up.
        if (configuration == null) {
            if (!initConfiguration(context)) {
                CyrifenLogger.log("ERROR", "Could not startLocationTracking, CyrifenSettigns can't be read");
                callback.onProcessed(false);

                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationTracking()");
                return;
            }
        }

        try {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

            fusedLocationProviderClient.requestLocationUpdates(
                    locationRequest,
                    getPendingIntent(context)
            );

            CyrifenLogger.log("SDK_FLOW", "Requested location updates from FLP");
            callback.onProcessed(true);
        } catch (SecurityException e) {
            CyrifenLogger.log("ERROR", "Could not startLocationTracking, SecurityException: " + e.getMessage());
            callback.onProcessed(false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startLocationTracking()");
    }

    public void stopLocationTracking(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stopLocationTracking()");

        // Only a client created by startLocationTracking on this instance is used. On a fresh
        // instance nothing is removed.
        if (fusedLocationProviderClient != null) {
            CyrifenLogger.log("SDK_FLOW", "Removing location updates from FLP");

            fusedLocationProviderClient.removeLocationUpdates(
                    getPendingIntent(context)
            );
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stopLocationTracking()");
    }

    public LocationTrackerConfigurationInterface getConfiguration() {
        return configuration;
    }

    public LocationInterface transformLocation(Context context, Location location, AdvertisingIdClient.Info advertisingInfo, UserActivity userActivity) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".transformLocation()");

        // The fallback fills device fields only and leaves the rest as empty strings. It returns
        // without the METHOD_END log.
        if (configuration == null) {
            if (!initConfiguration(context)) {
                CyrifenLogger.log("WARNING", "Could not initialise configuration");
                CyrifenLogger.log("SDK_FLOW", "Returning default CyrifenLocation");

                return new CyrifenLocationBuilder()
                        .setLocation(location)
                        .setAdvertisingInfo(advertisingInfo)
                        .setInformationFields(
                                InformationFieldsFactory.getInformationFields(
                                        Build.MANUFACTURER,
                                        Build.MODEL,
                                        "",
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                                Build.VERSION.BASE_OS : "Android SDK " + Build.VERSION.SDK_INT,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        userActivity))
                        .build();
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".transformLocation()");
        return new CyrifenLocationBuilder()
                .setLocation(location)
                .setAdvertisingInfo(advertisingInfo)
                .setInformationFields(
                        InformationFieldsFactory.collectInformationFields(
                                context,
                                configuration,
                                userActivity))
                .build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Interval settings are in seconds and are converted here, e.g. 60 becomes 60000 ms. Max
        // wait time is passed through unchanged.
        locationRequest.setInterval(CyrifenSettingsManager.getSettings().getLocationInterval() * 1000L);
        locationRequest.setFastestInterval(CyrifenSettingsManager.getSettings().getFastestLocationInterval() * 1000L);
        // Priority is always high accuracy, whatever the settings hold.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(CyrifenSettingsManager.getSettings().getMaxWaitTime());
        locationRequest.setSmallestDisplacement(CyrifenSettingsManager.getSettings().getSmallestDisplacement());
        CyrifenLogger.log(CyrifenLogger.NONE, "locationRequest = " + locationRequest);
    }

    /**
     * The same action, request code 0 and FLAG_UPDATE_CURRENT give a matching PendingIntent on
     * every call. That match is what lets stop remove the updates registered by start.
     */
    private PendingIntent getPendingIntent(Context applicationContext) {
        Intent intent = new Intent(applicationContext, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("ai.cyrifen.sdk.action.LOCATION_UPDATES");
        return PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
