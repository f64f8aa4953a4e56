/*
 * Receives batches of device locations sent as broadcasts with the location-updates action and
 * handles each batch in two ways. The whole list goes to the app-level callback on a background
 * task. Each non-null location also goes, in list order, to CyrifenLocationManager, and the final
 * entry is flagged as the last of the batch. The logger is initialised from the receiving context
 * before anything is logged.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.location.LocationResult;

import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = LocationUpdatesBroadcastReceiver.class.getSimpleName();

    /**
     * Intents whose action differs from this string are ignored.
     */
    static final String ACTION_LOCATION_UPDATES = "ai.cyrifen.sdk.action.LOCATION_UPDATES";

    public LocationUpdatesBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();

            if (ACTION_LOCATION_UPDATES.equals(action)) {
                // Yields null when the intent carries no location result, and then nothing
                // happens.
                final LocationResult result = LocationResult.extractResult(intent);

                if (null != result) {
                    final List<Location> locations = result.getLocations();
                    final int locCount = locations.size();

                    // An empty batch starts no callback task but is still logged.
                    if (locCount > 0) {
                        new SendLocationUpdateTask().execute(locations);
                    }

                    CyrifenLogger.init(context);

                    CyrifenLogger.log("SDK_FLOW", TAG + ".onReceive()");
                    CyrifenLogger.log("SDK_FLOW", "Received " + locCount + " new locations");
                    // With 3 locations this is 2, so only the third call gets true; if that last
                    // entry is null, no call in the batch is flagged.
                    final int lastLocationIndex = locCount - 1;

                    for (int i = 0; i < locCount; i++) {
                        Location location = locations.get(i);
                        if (location != null) {
                            CyrifenLocationManager.getInstance().onLocationChanged(context, location, LocationContext.getLocationContext(), i == lastLocationIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the app callback off the main thread, one call per list passed to execute. The static
     * callback is read when the task runs, so it is skipped if it is unset at that moment.
     */
    public static class SendLocationUpdateTask extends AsyncTask<List<Location>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Location>... locations) {
            if (Cyrifen.onLocationUpdateCallback != null) {
                for (List<Location> location : locations) {
                    Cyrifen.onLocationUpdateCallback.onLocationUpdated(location);
                }
            }
            return null;
        }
    }
}
