/*
 * Turns each incoming location into geofence enter and exit handling. onLocationChanged() first
 * filters the location by accuracy, by time since the last processed location and by displacement,
 * keeping that last location in multi-process storage. When the location is outside the meta
 * geofence, it refreshes the geofence selection; handleLocation() then runs either directly or
 * from the selection callback. handleLocation() removes database geofences that were exited and
 * acts on EXIT-type ones, then acts on containing ENTER-type geofences and stores the other
 * containing ones as database geofences. Acting means storing a TriggeredGeofence when tracking is
 * on, or posting a notification otherwise.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.data.DataAccess;
import ai.cyrifen.sdk.data.enums.GeofenceEventType;
import ai.cyrifen.sdk.data.models.DatabaseGeofence;
import ai.cyrifen.sdk.data.models.TriggeredGeofence;
import ai.cyrifen.sdk.managers.ConfigurationManager;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTracker {

    /**
     * Prefixes this class's log lines and its not-initialised error message.
     */
    private static final String TAG = "p";

    // ----------------------------------------------------------
    // STORAGE
    // ----------------------------------------------------------

    private static final String STORAGE_NAME = "cyrifen_multi_process_storage";

    /**
     * Opened under the same storage name as GeofenceSyncer's storage; being non-null is what
     * isInitialised() checks.
     */
    private static MultiProcessStorage storage;

    // ----------------------------------------------------------
    // PUBLIC INTERFACE
    // ----------------------------------------------------------

    public static void init(Context context) {
        // Dependencies start in order, GeofenceSyncer included, and storage is assigned last, so a
        // throw partway through leaves the tracker uninitialised and the next call retries.
        if (!isInitialised()) {
            // Initialise in order of dependency
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            CustomGeofenceStorageManager.init(context);
            GeofenceSyncer.init(context);
            CustomGeofenceSelectionManager.init(context);
            GeofenceNotificationManager.init(context);
            CampaignManager.init(context);

            // Initialise the storage
            storage = MultiProcessStorage.getStorage(context, STORAGE_NAME);
        }
    }

    private static boolean isInitialised() {
        return storage != null;
    }

    private static void assertInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    static void onLocationChanged(final Context context, final Location location) {
        // The location manager hands locations on without initialising the tracker
        init(context);
        // This can only throw if init() above returned without setting storage.
        assertInitialised();
        
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onLocationChanged()");
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location usability");

        // An unusable location ends the call without touching the geofence selection or the
        // database.
        if (!isUsable(location)) {
            return;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Update the geofence selection, if necessary");

        CyrifenGeofence metaGeofence = CustomGeofenceStorageManager.getMetaGeofence();

        // A missing meta geofence is treated like being outside it: either way the selection is
        // rebuilt around this location first.
        if (metaGeofence == null || !metaGeofence.contains(location)) {
            if (metaGeofence == null) {
                CyrifenLogger.log(CyrifenLogger.NONE, "The meta geofence is null");
            } else {
                CyrifenLogger.log(CyrifenLogger.NONE, "The current location is outside the meta geofence");
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Going to update the geofence selection");

            // The callback ignores its success flag, so handleLocation runs with this location
            // whether or not the update worked, against whatever geofences are monitored at that
            // point.
            CustomGeofenceSelectionManager.update(location, success -> GeofenceTracker.handleLocation(context, location));

            CyrifenLogger.log("SDK_FLOW", "Updating the geofence selection is asynchronous, so onLocationChanged() stops here.");
            return;
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "The current location is inside the meta geofence, no need to update the selection");

        // Inside the meta geofence the current selection is kept, and the location is handled
        // synchronously.
        GeofenceTracker.handleLocation(context, location);

    }

    public static void stop() {
        // Stopping the tracker only pauses GeofenceSyncer's request queue, which the next sync()
        // restarts.
        GeofenceSyncer.stop();
    }

    // ----------------------------------------------------------
    // HELPER METHODS
    // ----------------------------------------------------------

    private static void handleLocation(Context context, Location location) {
        // A new CyrifenDatabase wrapper is built per call over DatabaseHelper.getInstance; it is
        // used here only to look up exited geofences by id.
        CyrifenDatabase database = new CyrifenDatabase(DatabaseHelper.getInstance(context));

        // Read once, so the exit and enter steps for this location use the same mode.
        boolean shouldTrackTriggeredGeofences = ConfigurationManager.getInstance().isTrackingTriggeredGeofences();

        if (shouldTrackTriggeredGeofences) {
            CyrifenLogger.log("SDK_FLOW", "TRACK_TRIGGERED_GEOFENCES is enabled, SDK won't post notifications");
        } else {
            CyrifenLogger.log("SDK_FLOW", "TRACK_TRIGGERED_GEOFENCES is disabled, SDK will post notifications");
        }

        // Find geofences which were exited
        CyrifenLogger.log("SDK_FLOW", "Step 2.5 - Find geofences which were exited");
        // Takes the longitude first, then the latitude.
        List<DatabaseGeofence> exitingGeofences = DatabaseGeofence.Companion.findExited(location.getLongitude(), location.getLatitude());
        CyrifenLogger.log("GEOFENCE", "Exiting " + exitingGeofences.size() + " geofences");
        for (DatabaseGeofence databaseGeofence : exitingGeofences) {
            CyrifenLogger.log("GEOFENCE", "Exited geofence " + databaseGeofence.getId() + "([" + databaseGeofence.getLatitude()
                                          + " | " + databaseGeofence.getLongitude() + "] and radius "
                                          + databaseGeofence.getRadius() + ")");

            // Remove the exited database geofence, then handle the exit of the associated cyrifen geofence
            DataAccess.deleteWhere(DatabaseGeofence.class, "id", databaseGeofence.getId());
            // The row is already deleted; this lookup reads the geofence by id from
            // CyrifenDatabase. A null result or a non-EXIT type such as DWELL means the geofence
            // is only removed, with no event.
            CyrifenGeofence cyrifenGeofence = database.getGeofenceById(databaseGeofence.getId());
            GeofenceEventType eventType;
            // eventType is assigned only when cyrifenGeofence is non-null and is read only inside
            // this branch.
            if (cyrifenGeofence != null && (eventType = GeofenceEventType.EXIT).matches(cyrifenGeofence.getType())) {
                if (shouldTrackTriggeredGeofences) {
                    CyrifenLogger.log("SDK_FLOW", "[EXIT] Storing triggered geofence " + databaseGeofence.getId());
                    // The stored event carries the location's own fix time, not the time it was
                    // handled.
                    TriggeredGeofence.Companion.store(cyrifenGeofence, eventType, location.getTime());
                } else {
                    CyrifenLogger.log("SDK_FLOW", "[EXIT] Posting a notification for " + databaseGeofence.getId());
                    postNotification(context, cyrifenGeofence);
                }
            }
        }

        // Find triggering geofences close to the current location
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Find triggering geofences around the current location");

        // Never null: a missing or empty monitored list gives an empty list.
        List<CyrifenGeofence> keeper = findTriggeringGeofences(location);

        // If there are geofences returned, find those with an ENTER event type
        if (!keeper.isEmpty()) {
            for (CyrifenGeofence geofence : keeper) {
                CyrifenLogger.log("GEOFENCE", "Triggering geofence " + geofence.getLogString());
                CyrifenLogger.log("GEOFENCE", "-- with data " + geofence.getData());
            }

            // Handle ENTER geofences: store triggered geofences or post notifications depending on
            // TRACK_TRIGGERED_GEOFENCES being true or false
            CollectionUtils.forEach(CollectionUtils.filter(keeper, geofence -> GeofenceEventType.ENTER.matches(geofence.getType())), geofence -> {
                if (shouldTrackTriggeredGeofences) {
                    CyrifenLogger.log("SDK_FLOW", "[ENTER] Storing triggered geofence " + geofence.getId());
                    TriggeredGeofence.Companion.store(geofence, GeofenceEventType.ENTER, location.getTime());
                } else {
                    CyrifenLogger.log("SDK_FLOW", "[ENTER] Posting a notification for " + geofence.getId());
                    postNotification(context, geofence);
                }
                return null;
            });

            // Store the triggering geofences which don't have an ENTER event type as database geofences
            List<CyrifenGeofence> containerLike = CollectionUtils.filter(keeper, geofence -> !GeofenceEventType.ENTER.matches(geofence.getType()));
            // Every containing geofence that is not ENTER, including types with no known event,
            // becomes a DatabaseGeofence row, the kind the exit step above deletes and looks up.
            DatabaseGeofence.Companion.storeGeofences(containerLike, location, context);

        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "No geofences triggered");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
    }


    private static void postNotification(Context context, CyrifenGeofence geofence) {
        // Posting is asynchronous; its result only feeds a log line and is not reported back to
        // handleLocation.
        GeofencesManager.showNotificationForGeofence(context, geofence, success -> {
            if (success) {
                CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + geofence.getId());
            } else {
                CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + geofence.getId());
            }
        });
    }

    // ----------------------------------------------------------
    // LOCATION FILTER
    // ----------------------------------------------------------

    private static boolean isUsable(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isUsable()");

        // A null location is rejected before any storage access.
        if (location == null) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Location is null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location accuracy");

        // A location without accuracy is allowed
        if (location.hasAccuracy() && location.getAccuracy() > 75.0F) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Accuracy is too low (" + location.getAccuracy() + " > " + 75.0F + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        } else if (!location.hasAccuracy()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Location has no accuracy, skipping step");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Accuracy is suitable, continuing (" + location.getAccuracy() + " <= " + 75.0F + ")");
        }

        // Check elapsed time since previous location
        // The previous location is retrieved from the storage, the current location is examined for
        // usability for future geofence checks and then stored

        GeofenceLocation previousLocation = GeofenceLocation.fromJson(storage.getString("cyrifen_custom_geofences_last_location", null));

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Checking elapsed time since previous location");

        // A location is rejected unless it is more than 5000 ms after the previous timestamp. With
        // a previous timestamp of 10000, a time of 15000 is rejected and 15001 passes; older times
        // are rejected as well.
        if (previousLocation != null && previousLocation.timestamp + 5000 >= location.getTime()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "We've already processed a more recent location, or one less than 5 seconds ago");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "The elapsed time is acceptable");
            CyrifenLogger.log(CyrifenLogger.NONE, "The current location is usable as a previous location in a future geofence check, storing it");
            // The location is stored before the displacement check, so one rejected there still
            // becomes the previous location that the next call compares against.
            storeLastLocation(location);
            CyrifenLogger.log(CyrifenLogger.NONE, "Stored location as new last location");
        }


        // Check the displacement from the previous location

        CyrifenLogger.log("SDK_FLOW", "Step 3 - Check the displacement from the previous geofence location");

        if (previousLocation != null) {
            double displacement = displacementFrom(location, previousLocation);
            // Only a previous location with horizontalAccuracy of 75 or less can reject on
            // distance. With 20.0 as the limit, a displacement of exactly 20.0 is rejected and
            // 20.1 passes.
            if (previousLocation.horizontalAccuracy <= 75.0F && displacement <= 20.0) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Displacement is too small (" + displacement + " <= " + 20.0 + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.NONE, "Displacement is large enough (" + displacement + " > " + 20.0 + ")");
            }
        } else {
            // With nothing stored yet, a location that passes the accuracy check is usable.
            CyrifenLogger.log(CyrifenLogger.NONE, "Previous location is null, can't execute displacement check");
        }

        // The current location is usable as such
        CyrifenLogger.log(CyrifenLogger.NONE, "Location is usable");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = true");
        return true;
    }

    // ----------------------------------------------------------
    // TRIGGERING GEOFENCES
    // ----------------------------------------------------------

    // Find the geofences that contain the specified location
    private static List<CyrifenGeofence> findTriggeringGeofences(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".findTriggeringGeofences()");

        // Reads the monitored selection, which onLocationChanged rebuilds around the location
        // whenever it falls outside the meta geofence.
        List<CyrifenGeofence> geofences = CustomGeofenceStorageManager.getMonitoredGeofences();

        if (geofences == null || geofences.isEmpty()) {
            // Geofence list was null or empty
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
            // A fresh empty list spares callers a null check.
            return new ArrayList<>();
        }

        List<CyrifenGeofence> keeper = new ArrayList<>();

        for (CyrifenGeofence geofence : geofences) {
            // Each geofence's own contains() decides; containing geofences are kept whatever their
            // type, and handleLocation splits them by type.
            if (geofence.contains(location)) {
                keeper.add(geofence);
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
        return keeper;
    }

    // ----------------------------------------------------------
    // LOCATION UTILITIES
    // ----------------------------------------------------------

    private static double displacementFrom(@NonNull Location location, @NonNull GeofenceLocation otherLocation) {
        // LocationUtils.distance takes longitude before latitude for both points.
        return LocationUtils.distance(location.getLongitude(), location.getLatitude(), otherLocation.longitude, otherLocation.latitude);
    }

    private static void storeLastLocation(Location location) {
        // Saved under the key that isUsable reads back through GeofenceLocation.fromJson.
        storage.setValue("cyrifen_custom_geofences_last_location", new GeofenceLocation(location).toString()).commit();
    }

}
