package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

/**
 * Planner for showing a delayed notification for a geofence. This is created in the case that a geofence is triggered
 * but no network connection is available, and the notification needs to be created at a later time.
 */
public class GeofencesNotificationPlanner extends Worker {

    private static final String TAG = GeofencesNotificationPlanner.class.getSimpleName();
    /**
     * 1800000 ms is 30 × 60 × 1000. Work that starts later than this after the trigger is dropped
     * and not retried.
     */
    private final long HALF_AN_HOUR_IN_MILLIS  = 1800000; // 30 minutes in millis

    private static final String TRIGGERED_GEOFENCE = "triggered_geofence";
    private static final String TRIGGER_TIMESTAMP = "trigger_timestamp";

    public GeofencesNotificationPlanner(@NonNull final Context context, @NonNull final WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The worker can run in a fresh process long after planning, so the logger is initialised
        // before any logging.
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        final long now = System.currentTimeMillis();

        final String triggeredGeofenceAsJson = getInputData().getString(TRIGGERED_GEOFENCE);
        // The geofence arrives as the Gson JSON written by planNotificationForGeofence, so both
        // sides must keep using the same CyrifenGeofence shape.
        final CyrifenGeofence triggeredGeofence = new Gson().fromJson(triggeredGeofenceAsJson, CyrifenGeofence.class);
        // A missing timestamp defaults to 0. The expiry check then always passes, and the work
        // ends without posting.
        final long triggeredTimestamp = getInputData().getLong(TRIGGER_TIMESTAMP, 0);

        // If 30 minutes have passed since the geofence was triggered, then return success without doing anything.
        // This is done so that the delayed and not shown notification will stop trying to be posted further.
        if (triggeredTimestamp + HALF_AN_HOUR_IN_MILLIS < now) {
            CyrifenLogger.log("NOTIFICATION", "Delayed notification for geofence " + triggeredGeofence.getId() + " has expired. " +
                    "Will not fetch and post the notification.");
            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
            return Result.success();
        } else {
            // The callback only logs. doWork returns success whether or not posting works, so
            // WorkManager never retries a failed notification.
            GeofencesManager.showNotificationForGeofence(getApplicationContext(), triggeredGeofence, true, success -> {
                if (success) {
                    CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " +
                            triggeredGeofence.getId() + " after the network connection was restored");
                } else {
                    CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " +
                            triggeredGeofence.getId() + " after the network connection was restored");
                }
            });

            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
            return Result.success();
        }
    }

    static void planNotificationForGeofence(@NonNull final CyrifenGeofence geofence) {
        // The notification must be fetched over the network, so the work is held until a
        // connection exists.
        final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(GeofencesNotificationPlanner.class)
                                .setConstraints(constraints)
                                .setInputData(
                                        new Data.Builder()
                                                .putString(TRIGGERED_GEOFENCE, new Gson().toJson(geofence))
                                                .putLong(TRIGGER_TIMESTAMP, System.currentTimeMillis())
                                                .build()
                                ).build();

        // No unique work name is used, so each call queues its own request and repeated triggers
        // give repeated notifications.
        WorkManager.getInstance().enqueue(workRequest);

        CyrifenLogger.log("SDK_FLOW", "Planned to fetch and show a geofence notification when network is available");
    }

}
