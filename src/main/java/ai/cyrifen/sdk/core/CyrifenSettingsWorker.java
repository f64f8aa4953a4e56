/*
 * Runs one settings fetch as a WorkManager job. It initialises the logger, Realm and the settings
 * manager in the worker's process, starts CyrifenSettingsManager.fetchSettings, and blocks for up
 * to 30 seconds on a latch until the callback answers.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CyrifenSettingsWorker extends Worker {

    private final static String TAG = CyrifenSettingsWorker.class.getSimpleName();

    public CyrifenSettingsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        RealmManager.init(getApplicationContext());

        // retry if no result arrives before the timeout
        final Result[] result = {Result.retry()};

        CyrifenSettingsManager.init(getApplicationContext());

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the lambda set the result; false maps to failure, so
        // WorkManager does not retry a fetch that got an answer.
        CyrifenSettingsManager.fetchSettings(success -> {
            result[0] = success ? Result.success() : Result.failure();
            countDownLatch.countDown();
        });

        try {
            // On timeout or interruption the result stays at retry, so WorkManager runs the job
            // again later.
            countDownLatch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".doWork() InterruptedException: " + e.getMessage());
        }
        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning result[0]");
        return result[0];
    }

    @Override
    public void onStopped() {
        // Makes sure the queue exists, then cancels any settings request still in flight under the
        // manager's tag.
        CyrifenSettingsManager.init(getApplicationContext());
        CyrifenSettingsManager.cancelNetworkRequests();
    }
}
