package ai.cyrifen.sdk.core;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * These are utilities for use specifically with the Google Play Services.
 */
public final class PlayServicesUtils {

    /**
     * Static helpers only; cannot be instantiated.
     */
    private PlayServicesUtils() {
    }

    /**
     * Checks if Google Play Services is available.
     *
     * @param context The Android context
     * @return An error code as defined in {@link GoogleApiAvailability}. 0 (zero) means success.
     */
    @SuppressWarnings("WeakerAccess")
    public static int isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Compare the result with ConnectionResult.SUCCESS, which is 0.
        return googleApiAvailability.isGooglePlayServicesAvailable(context);
    }
}
