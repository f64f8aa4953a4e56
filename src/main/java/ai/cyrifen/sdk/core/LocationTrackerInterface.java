/*
 * Contract for a location tracker with init, start (reporting through a callback) and stop
 * operations, plus access to its configuration.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface LocationTrackerInterface {
    void initLocationTracking(Context context);

    void startLocationTracking(Context context, CyrifenProcessCallback callback);

    void stopLocationTracking(Context context);

    LocationTrackerConfigurationInterface getConfiguration();

    /**
     * Builds an SDK LocationInterface from a platform Location combined with advertising info and
     * user activity.
     */
    LocationInterface transformLocation(Context context, Location location, AdvertisingIdClient.Info advertisingInfo, UserActivity userActivity);
}
