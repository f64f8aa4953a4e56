/*
 * Recomputes which stored geofences are monitored around a fix and the circular meta geofence
 * enclosing them, then signals completion. update hands the fix and callback to an AsyncTask. Its
 * doInBackground selects none when storage is empty, all when there are at most 100, and otherwise
 * the geofences in a search box around the fix that is halved while it holds more than 100. The
 * chosen list and meta geofence are written to CustomGeofenceStorageManager, where
 * CustomGeofenceManager reads them back. init must run before update.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.config.Configuration;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CustomGeofenceSelectionManager {

    private static final String TAG = CustomGeofenceSelectionManager.class.getSimpleName();

    /**
     * Non-null only after init; here it serves purely as the initialised flag.
     */
    private static MultiProcessStorage storage;

    public static void init(Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            CustomGeofenceStorageManager.init(context);

            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }
    }

    private static boolean isInitialized() {
        return (storage != null);
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * Returns at once; the selection is stored and the callback fired later on the task's
     * background thread. Any exception while starting the task is logged and swallowed, and the
     * callback is then never invoked.
     */
    public static void update(Location location, CyrifenCompletionCallback onGeofencesSelectionUpdated) {
        checkInitialized();

        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".update()");
        try {
            new CalculateSelectionTask().execute(new Pair<>(location, onGeofencesSelectionUpdated));
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Failed to start CalculateSelectionTask: " + e.getMessage());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".update()");
    }

    /**
     * Centres a circle on the middle of the latitude/longitude bounding box of the geofence
     * centres; a null or empty list yields null, which callers store as no meta geofence.
     */
    private static CyrifenGeofence calculateMetaGeofence(List<CyrifenGeofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".calculateMetaGeofence()");
        if (geofences == null || geofences.isEmpty()) {
            return null;
        }

        // The coordinates of the corners of the bounding box around all geofences
        CyrifenGeofence firstGeofence = geofences.get(0);

        double minLatitude = firstGeofence.getLatitude();
        double maxLatitude = firstGeofence.getLatitude();
        double minLongitude = firstGeofence.getLongitude();
        double maxLongitude = firstGeofence.getLongitude();

        for (int i = 1; i < geofences.size(); i++) {
            CyrifenGeofence geofence = geofences.get(i);
            double latitude = geofence.getLatitude();
            // else-if suffices because min never exceeds max, so a value below the minimum cannot
            // also be above the maximum.
            if (latitude < minLatitude) minLatitude = latitude;
            else if (latitude > maxLatitude) maxLatitude = latitude;

            double longitude = geofence.getLongitude();
            if (longitude < minLongitude) minLongitude = longitude;
            else if (longitude > maxLongitude) maxLongitude = longitude;
        }

        double centerLatitude = (minLatitude + maxLatitude) / 2;
        double centerLongitude = (minLongitude + maxLongitude) / 2;

        // The meta geofence's radius is the distance from the center to a corner of the bounding box
        double width = LocationUtils.distance(centerLongitude, centerLatitude, minLongitude, centerLatitude);
        double height = LocationUtils.distance(centerLongitude, centerLatitude, centerLongitude, minLatitude);
        double diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        CyrifenGeofence metaGeofence = new CyrifenGeofence(
                "meta_geofence",
                centerLatitude,
                centerLongitude,
                null,
                null,
                (int) diagonal
        );

        CyrifenLogger.log("GEOFENCE", "Calculated new meta geofence: " + metaGeofence.getLogString());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".calculateMetaGeofence()");
        return metaGeofence;
    }

    /**
     * Returns null for a null fix. r shrinks with cos(latitude), so the same 2000 east-west span
     * covers more degrees of longitude away from the equator. Example: at latitude 60, cos is 0.5,
     * so the width in degrees doubles compared with the equator. The height uses a fixed fraction
     * of a turn at every latitude.
     */
    private static SearchBox calculateStartingSearchBox(Location location) {
        if (location == null) return null;

        // The Earth's radius in meters at the latitude we're searching in
        double r = Configuration.EARTH_EQUATORIAL_RADIUS_METERS * Math.abs(Math.cos(Math.toRadians(location.getLatitude())));
        double longitudinalDiffForBoxWidth = 2000.0 / (2 * Math.PI * r);
        double latitudinalDiffForBoxHeight = 5.0074296776685755e-05;
        // Both differences are fractions of a turn; the box is in degrees, 360 to a turn
        longitudinalDiffForBoxWidth *= 360;
        latitudinalDiffForBoxHeight *= 360;

        return new SearchBox(
                location.getLatitude() - latitudinalDiffForBoxHeight / 2,
                location.getLatitude() + latitudinalDiffForBoxHeight / 2,
                location.getLongitude() - longitudinalDiffForBoxWidth / 2,
                location.getLongitude() + longitudinalDiffForBoxWidth / 2
        );
    }

    /**
     * Returns the selected list, never null, and the number of boxes tried; starts from the fixed
     * box and halves it while the box holds more than 100 geofences.
     */
    private static Pair<List<CyrifenGeofence>, Integer> selectClosestGeofences(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".selectClosestGeofences()");

        int iterations = 1;

        SearchBox searchBox = calculateStartingSearchBox(location);
        CyrifenLogger.log(CyrifenLogger.NONE, "Iteration " + iterations + ", searchBox " + searchBox);

        List<CyrifenGeofence> selectedGeofences = CustomGeofenceStorageManager.getGeofencesInSearchBox(searchBox);
        CyrifenLogger.log(CyrifenLogger.NONE, "Selected " + (selectedGeofences == null ? 0 : selectedGeofences.size()) + " geofences");

        while (selectedGeofences != null && selectedGeofences.size() > 100) {
            ++iterations;

            searchBox.halve();
            CyrifenLogger.log(CyrifenLogger.NONE, "Iteration " + iterations + ", searchBox " + searchBox);

            /*
             * To make sure we don't endlessly loop here, we check the size of the search box.
             */
            if (searchBox.isSmallerThan(250.0, 250.0)) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Search box has become to small");
                selectedGeofences = selectedGeofences.subList(0, 100);
                CyrifenLogger.log(CyrifenLogger.NONE, "Selected " + selectedGeofences.size() + " geofences");
                break;
            }

            selectedGeofences = CustomGeofenceStorageManager.getGeofencesInSearchBox(searchBox);
            CyrifenLogger.log(CyrifenLogger.NONE, "Selected " + (selectedGeofences == null ? 0 : selectedGeofences.size()) + " geofences");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".selectClosestGeofences()");
        // Example: a first box holding 340 geofences, halved once to hold 80, returns those 80
        // with 2 iterations.
        return new Pair<>(selectedGeofences == null ? new ArrayList<>() : selectedGeofences, iterations);
    }

    /**
     * Only the last Pair passed to execute is used; update passes exactly one.
     */
    private static class CalculateSelectionTask extends AsyncTask<Pair<Location, CyrifenCompletionCallback>, Void, Void> {

        public static final String TAG = CalculateSelectionTask.class.getSimpleName();

        @Override
        @SafeVarargs
        protected final Void doInBackground(Pair<Location, CyrifenCompletionCallback>... args) {
            CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".doInBackground()");
            // A missing fix ends the task without calling the callback, so no geofences are
            // matched for that update.
            if (args == null || args.length == 0 || args[args.length - 1].first == null) {
                CyrifenLogger.log("WARNING", "Can't calculate geofence selection without location");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".doInBackground()");
                return null;
            }
            Location location = args[args.length - 1].first;

            long time = System.currentTimeMillis();

            int iterations = 0;
            long selected = 0;
            CyrifenGeofence metaGeofence = null;

            long storedGeofences = CustomGeofenceStorageManager.getStoredGeofenceCount();
            // Clearing both stored values leaves the meta geofence null, so the next usable fix
            // triggers a reselection again.
            if (storedGeofences == 0) {
                CyrifenLogger.log("SDK_FLOW", "No geofences in storage, selecting none");

                CustomGeofenceStorageManager.storeMetaGeofence(null);
                CustomGeofenceStorageManager.storeMonitoredGeofences(null);
            } else if (storedGeofences <= 100) {
                CyrifenLogger.log("SDK_FLOW", "A small amount of geofences in storage, selecting all");

                List<CyrifenGeofence> selectedGeofences = CustomGeofenceStorageManager.getGeofences();
                selected = storedGeofences;
                metaGeofence = calculateMetaGeofence(selectedGeofences);

                CustomGeofenceStorageManager.storeMetaGeofence(metaGeofence);
                CustomGeofenceStorageManager.storeMonitoredGeofences(selectedGeofences);
            } else {
                CyrifenLogger.log("SDK_FLOW", "Too much geofences in storage, calculating selection");

                Pair<List<CyrifenGeofence>, Integer> results = selectClosestGeofences(location);
                selected = results.first.size();
                iterations = results.second;

                metaGeofence = calculateMetaGeofence(results.first);

                CustomGeofenceStorageManager.storeMetaGeofence(metaGeofence);
                CustomGeofenceStorageManager.storeMonitoredGeofences(results.first);
            }

            time = System.currentTimeMillis() - time;

            CyrifenLogger.log("GEOFENCE", "Calculated selection with " + selected + " geofences in " + time + "ms and " + iterations + " iterations" + (metaGeofence == null ? "" : " inside meta geofence " + metaGeofence.getLogString()));

            // The callback receives true in all three branches, on this background thread, after
            // both store calls, so the work it starts sees the new selection.
            CyrifenCompletionCallback onGeofencesSelectionUpdated = args[args.length - 1].second;
            if (onGeofencesSelectionUpdated != null) {
                onGeofencesSelectionUpdated.onCompleted(true);
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".doInBackground()");
            return null;
        }
    }
}
