/*
 * A WorkManager worker that sets up the logger, storage and GeofenceNotificationManager, then
 * blocks its background thread until fetchNotifications calls back or 30 seconds pass. The
 * callback turns the outcome into success or failure; with no callback the work is retried. When
 * the work is stopped, the manager's network requests are cancelled.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches geofence notification information from the API.
 */
public class CyrifenGeofenceNotificationsWorker extends Worker {

    private static final String TAG = CyrifenGeofenceNotificationsWorker.class.getSimpleName();

    public CyrifenGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        RealmManager.init(getApplicationContext());

        // If nothing is received from the GeofenceNotificationManager, the work
        // is retried.
        final Result[] result = new Result[] {Result.retry()};

        GeofenceNotificationManager.init(getApplicationContext());
        // A count of one, released by the single callback.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        GeofenceNotificationManager.getInstance().fetchNotifications(success -> {
            result[0] = success ? Result.success() : Result.failure();
            countDownLatch.countDown();
        });

        try {
            // On timeout, await returns false and the work returns whatever result holds at that
            // moment, which is retry unless the callback has already run.
            countDownLatch.await(Configuration.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interruption the wait ends early and the current result is returned.
            CyrifenLogger.log("JSON_ERROR", TAG + ".doWork(): " + e.getMessage());
        }

        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning result[0]");
        return result[0];
    }

    @Override
    public void onStopped() {
        // Initialises the manager with the application context before cancelling, just as doWork
        // does before fetching.
        GeofenceNotificationManager.init(getApplicationContext());
        GeofenceNotificationManager.cancelNetworkRequests();
    }
}
