/*
 * Re-checks stored consent in the background. planConsentVerification queues a unique one-time
 * request, delayed one day and held until the device has a network connection. When that request
 * runs, doWork sets up logging, the Realm store and ConsentManager, then asks ConsentManager for
 * the answer and calls Cyrifen.stopTracking if consent is not approved.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Checks the stored consents again a day after they were found approved; tracking stops when they
 * no longer are. A check that finds them approved plans the next one.
 */
public class ConsentVerifier extends Worker {

    private static final String TAG = ConsentVerifier.class.getSimpleName();
    private static final String WORK_NAME = "cyrifen_consent_verification_work";

    public ConsentVerifier(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void planConsentVerification() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConsentVerifier.class)
                .setInitialDelay(1, TimeUnit.DAYS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // REPLACE under the fixed work name cancels any pending verification, so planning again
        // restarts the one-day delay rather than adding a second request.
        WorkManager.getInstance().enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
        CyrifenLogger.log("SDK_FLOW", "Planned the consent verification");
    }

    @NonNull
    @Override
    public Result doWork() {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        // doWork sets these up itself instead of relying on initialisation done elsewhere in the
        // process.
        RealmManager.init(getApplicationContext());
        ConsentManager.init(getApplicationContext());
        ConsentManager.startFromBackground(getApplicationContext(), approved -> {
            if (!approved) {
                CyrifenLogger.log("WARNING", "The consents are no longer approved, stopping tracking");
                Cyrifen.stopTracking(getApplicationContext());
            }
        });

        // Success is returned whatever the consent answer, so WorkManager doesn't retry this
        // request.
        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
        return Result.success();
    }
}
