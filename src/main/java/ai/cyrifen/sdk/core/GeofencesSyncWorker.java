package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenActionableCallback;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Syncs the geofences with the server once a day, when a network is connected.
 */
public class GeofencesSyncWorker extends Worker {

    private static final String TAG = GeofencesSyncWorker.class.getSimpleName();
    private static final String WORK_NAME = "cyrifen_geofences_sync_work";

    public GeofencesSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Plans the daily sync; planning it again keeps the one already planned.
     */
    static void planGeofencesSync() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(GeofencesSyncWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(WORK_NAME)
                .build();
        WorkManager.getInstance().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        CyrifenLogger.log("SDK_FLOW", "Planned the geofences sync");
    }

    @NonNull
    @Override
    public Result doWork() {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        RealmManager.init(getApplicationContext());
        CustomGeofenceSyncManager.init(getApplicationContext());

        // retry if no result arrives before the timeout
        final Result[] result = {Result.retry()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        CustomGeofenceSyncManager.sync(getApplicationContext(), new CyrifenActionableCallback() {
            @Override
            public void onCompleted(boolean success) {
                result[0] = success ? Result.success() : Result.failure();
                countDownLatch.countDown();
            }

            @Override
            public void onActionPotentiallyRequired(boolean success) {
            }
        }, true);

        try {
            countDownLatch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CyrifenLogger.log("ERROR", TAG + ".doWork() InterruptedException: " + e.getMessage());
        }
        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning result[0]");
        return result[0];
    }
}
