/*
 * Work that checks whether tracking was requested but is not running, and then restarts it through
 * the same path used after a reboot. It sets up the logger and Realm itself, because it can run in
 * a process where nothing else has.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Periodic work planned by TrackingRestarter: restarts tracking that was requested but no longer
 * runs, for example after the process was killed.
 */
public class TrackingRestartWorker extends Worker {

    private static final String TAG = TrackingRestartWorker.class.getSimpleName();

    public TrackingRestartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Both must be set up before the consent state is read below.
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", TAG + ".doWork()");

        RealmManager.init(getApplicationContext());

        // A restart happens only when a start was requested and tracking is off, so running
        // tracking is never started twice by this worker.
        if (ConsentManagerState.Companion.isStartRequested() && !Cyrifen.isTrackingEnabled(getApplicationContext())) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Restarting location tracking...");
            Cyrifen.startAfterReboot(getApplicationContext());
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "No restart needed");
        }

        CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
        // Success is returned on both branches, so WorkManager does not retry; the next check is
        // the next periodic run.
        return Result.success();
    }
}
