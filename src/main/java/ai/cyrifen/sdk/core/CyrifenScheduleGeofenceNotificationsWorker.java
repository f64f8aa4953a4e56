/*
 * Initialises logging, the Realm store and GeofenceNotificationManager, then calls scheduleFetch
 * and reports success, so the recurring fetch is set up from inside a background run.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * One-time work that GeofenceNotificationManager.schedule plans at the daily sync time: from then
 * on the notification definitions are fetched once a day.
 */
public class CyrifenScheduleGeofenceNotificationsWorker extends Worker {

    private static final String TAG = CyrifenScheduleGeofenceNotificationsWorker.class.getSimpleName();

    public CyrifenScheduleGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        RealmManager.init(getApplicationContext());
        GeofenceNotificationManager.init(getApplicationContext());
        // The recurring plan lives in GeofenceNotificationManager; this worker only starts it.
        GeofenceNotificationManager.scheduleFetch();

        // Success is returned unconditionally, so WorkManager doesn't rerun this one-time request.
        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
        return Result.success();
    }
}
