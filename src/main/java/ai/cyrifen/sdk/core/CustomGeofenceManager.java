/*
 * Filters incoming location fixes and raises notifications for stored geofences that contain a
 * usable fix. onLocationChanged first runs isUsable, which reads and rewrites the last accepted
 * fix in shared multi-process storage. If the fix lies inside the stored meta geofence, matching
 * happens at once; otherwise CustomGeofenceSelectionManager recomputes the monitored selection,
 * and matching waits until that asynchronous update calls back. Matching reads the monitored list
 * from CustomGeofenceStorageManager and hands each containing geofence to GeofencesManager for a
 * notification. init must run before onLocationChanged, which throws IllegalStateException
 * otherwise.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CustomGeofenceManager {

    private static final String TAG = CustomGeofenceManager.class.getSimpleName();

    /**
     * Fixes reporting an accuracy radius above this are rejected, while fixes with no accuracy
     * pass; the same bound decides whether the previous fix is trusted for the displacement check.
     */
    private static final float MAX_ACCEPTABLE_ACCURACY = 75; // in meters
    /**
     * 40 km/h expressed in meters per second, about 11.11, compared against either
     * Location.getSpeed or the speed derived from the previous fix.
     */
    private static final double MAX_ACCEPTABLE_SPEED = 40 / 3.6; // don't execute checks if we are going faster than this
    /**
     * A fix within this distance of a trusted previous fix is rejected as not worth re-checking.
     */
    private static final double ACCEPTABLE_DISPLACEMENT = 20; // can't imagine a reason to check a geofence this close

    /**
     * Doubles as the initialised flag: it is assigned last in init, so if any dependent init
     * throws, a later init call retries everything.
     */
    private static MultiProcessStorage storage;

    /**
     * Idempotent; the logger and every collaborating manager are initialised before the flag is
     * set, and later calls do nothing even with a different context.
     */
    public static void init(Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            CustomGeofenceStorageManager.init(context);
            CustomGeofenceSyncManager.init(context);
            CustomGeofenceSelectionManager.init(context);
            GeofenceNotificationManager.init(context);
            CampaignManager.init(context);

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
     * Returns early for unusable fixes; otherwise matching happens either synchronously on the
     * caller's thread or from the selection callback, which runs on the selection task's
     * background thread.
     */
    static void onLocationChanged(Context context, Location location) {
        checkInitialized();

        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onLocationChanged()");

        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location usability");
        if (!isUsable(location)) {
            return;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Update the geofence selection, if necessary");
        CyrifenGeofence metaGeofence = CustomGeofenceStorageManager.getMetaGeofence();
        // Being inside the meta geofence means the selection computed around an earlier fix still
        // applies, so no reselection is needed.
        if (metaGeofence != null && metaGeofence.contains(location)) {
            CyrifenLogger.log(CyrifenLogger.NONE, "The current location is inside the meta geofence, no need to update the selection");
            findGeofencesAndTrigger(context, location);
            return;
        }

        if (metaGeofence == null) {
            CyrifenLogger.log(CyrifenLogger.NONE, "The meta geofence is null");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "The current location is outside the meta geofence");
        }
        CyrifenLogger.log(CyrifenLogger.NONE, "Going to update the geofence selection");

        // The callback runs only after the task has stored the new selection, so
        // findGeofencesAndTrigger sees the updated monitored list; if the task cannot be started,
        // update logs the error and the callback never runs, so nothing is matched for this fix.
        CustomGeofenceSelectionManager.update(location, geofencesSelectionUpdated -> {
            findGeofencesAndTrigger(context, location);
        });

        CyrifenLogger.log("SDK_FLOW", "Updating the geofence selection is asynchronous, so onLocationChanged() stops here.");
    }

    /**
     * Only background sync is stopped; the initialised state and stored data stay, so
     * onLocationChanged keeps working afterwards.
     */
    public static void stop() {
        // Stop ongoing background sync tasks
        CustomGeofenceSyncManager.stop();
    }

    /**
     * Logs the end of onLocationChanged because, on the asynchronous path, this is where that
     * call's work actually finishes.
     */
    private static void findGeofencesAndTrigger(Context context, Location location) {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Find triggering geofences around the current location");
        List<CyrifenGeofence> triggeringGeofences = findTriggeringGeofences(location);

        if (triggeringGeofences == null || triggeringGeofences.size() <= 0) {
            CyrifenLogger.log(CyrifenLogger.NONE, "No geofences triggered");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
            return;
        }

        for (CyrifenGeofence geofence : triggeringGeofences) {
            CyrifenLogger.log("GEOFENCE", "Triggering geofence " + geofence.getLogString());
        }

        CyrifenLogger.log("SDK_FLOW", "Step 4 - Find and show notifications for the triggered geofences");
        // Notifications are requested one per geofence without waiting; each result arrives
        // through its own callback and only affects logging.
        for (CyrifenGeofence geofence : triggeringGeofences) {
            GeofencesManager.showNotificationForGeofence(context, geofence, didShowNotification -> {
                if (didShowNotification) {
                    CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + geofence.getId());
                } else {
                    CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + geofence.getId());
                }
            });
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
    }

    /**
     * Checks run in order and stop at the first failure: null, accuracy, time since the last
     * accepted fix, displacement, speed. Any fix passing the time check is stored as the new last
     * location, even if the displacement or speed check then rejects it.
     */
    private static boolean isUsable(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isUsable()");

        if (location == null) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Location is null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location accuracy");
        if (location.hasAccuracy() && location.getAccuracy() > MAX_ACCEPTABLE_ACCURACY) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Accuracy is too low (" + location.getAccuracy() + " > " + MAX_ACCEPTABLE_ACCURACY + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }
        if (!location.hasAccuracy()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Location has no accuracy, skipping step");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Accuracy is suitable, continuing (" + location.getAccuracy() + " <= " + MAX_ACCEPTABLE_ACCURACY + ")");
        }

        GeofenceLocation previousLocation = GeofenceLocation.fromJson(storage.getString("cyrifen_custom_geofences_last_location", null));

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Checking elapsed time since previous location");
        // Rejects fixes not more than 5000 ms newer than the stored one, which also drops fixes
        // older than it. Example: stored at t=10000, a fix at t=15000 is rejected and one at
        // t=15001 passes. This also guarantees the time gap used by speed() is over 5000 ms, never
        // zero or negative.
        if (previousLocation != null && previousLocation.timestamp + 5000L >= location.getTime()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "We've already processed a more recent location, or one less than 5 seconds ago");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "The elapsed time is acceptable");
        CyrifenLogger.log(CyrifenLogger.NONE, "The current location is usable as a previous location in a future geofence check, storing it");

        /*
            The current location is usable, so it may be our previous location
            in a future on location changed execution.

            The current location should always be stored when there is no reason not to
            so that we have the most up-to-date location possible during a future execution.
         */
        storeLastLocation(location);

        CyrifenLogger.log(CyrifenLogger.NONE, "Stored location as new last location");

        CyrifenLogger.log("SDK_FLOW", "Step 3 - Check the displacement from the previous geofence location");
        if (previousLocation != null) {
            double distance = distance(location, previousLocation);
            // The displacement rule applies only when the previous fix was itself accurate.
            // Example: previous accuracy 30 with distance 15 rejects, while previous accuracy 90
            // accepts the same 15.
            if (previousLocation.horizontalAccuracy <= MAX_ACCEPTABLE_ACCURACY && distance <= ACCEPTABLE_DISPLACEMENT) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Displacement is too small (" + distance + " <= " + ACCEPTABLE_DISPLACEMENT + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Displacement is large enough (" + distance + " > " + ACCEPTABLE_DISPLACEMENT + ")");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Previous location is null, can't execute displacement check");
        }

        CyrifenLogger.log("SDK_FLOW", "Step 4 - Check the speed");
        CyrifenLogger.log(CyrifenLogger.NONE, "Info (not yet used in calculation): Speed from location is: " + location.getSpeed());
        // A reported speed of 0 counts as missing and falls through to the calculated speed.
        if (location.hasSpeed() && location.getSpeed() > 0) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Using speed from location");
            float speed = location.getSpeed();

            if (speed > MAX_ACCEPTABLE_SPEED) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Speed (from location) is too high (" + speed + " > " + MAX_ACCEPTABLE_SPEED + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Speed (from location) is usable (0 < " + speed + " <= " + MAX_ACCEPTABLE_SPEED + ")");
        } else if (previousLocation != null) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Using calculated speed");
            // Example: 100 m covered in 6000 ms gives 100 / 6000 * 1000 ≈ 16.7 m/s, above about
            // 11.11, so the fix is rejected.
            double speed = speed(location, previousLocation);

            if (speed > MAX_ACCEPTABLE_SPEED) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Speed (calculated) is too high (" + speed + " > " + MAX_ACCEPTABLE_SPEED + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Speed (calculated) is usable (" + speed + " <= " + MAX_ACCEPTABLE_SPEED + ")");
        } else {
            // With no reported speed and no previous fix, the speed check is skipped and the fix
            // is accepted.
            CyrifenLogger.log(CyrifenLogger.NONE, "Location's speed is unavailable and previous location is null, skipping step");
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Location is usable");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = true");
        return true;
    }

    /**
     * Never returns null; a missing or empty selection yields an empty list. Containment is
     * decided by CyrifenGeofence.contains.
     */
    private static List<CyrifenGeofence> findTriggeringGeofences(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".findTriggeringGeofences()");

        List<CyrifenGeofence> monitoredGeofences = CustomGeofenceStorageManager.getMonitoredGeofences();
        if (monitoredGeofences == null || monitoredGeofences.isEmpty()) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
            return new ArrayList<>();
        }

        List<CyrifenGeofence> triggers = new ArrayList<>();

        for (CyrifenGeofence geofence : monitoredGeofences) {
            if (geofence.contains(location)) {
                triggers.add(geofence);
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
        return triggers;
    }

    /**
     * Arguments go to LocationUtils.distance longitude before latitude, the order it takes them
     * in.
     */
    private static double distance(@NonNull Location location, @NonNull GeofenceLocation otherLocation) {
        return LocationUtils.distance(location.getLongitude(), location.getLatitude(), otherLocation.longitude, otherLocation.latitude);
    }

    /**
     * Distance per elapsed millisecond, times 1000 to give a per-second rate; isUsable calls it
     * only after the time check has ensured a gap above 5000 ms.
     */
    private static double speed(@NonNull Location location, @NonNull GeofenceLocation otherLocation) {
        return distance(location, otherLocation) / ((double) (location.getTime() - otherLocation.timestamp)) * 1000;
    }

    /**
     * Serialised through GeofenceLocation under the same key that isUsable reads back with
     * fromJson.
     */
    private static void storeLastLocation(Location lastLocation) {
        storage
                .setValue("cyrifen_custom_geofences_last_location", new GeofenceLocation(lastLocation).toString())
                .commit();
    }

}
