/*
 * Schedules and cancels the periodic upload done by DispatchWorker. initDispatcher must run first,
 * because it stores the multi-process storage used for the work's input data and reads the
 * transmission interval from settings. startDispatcher does not schedule when settings list no
 * endpoints; otherwise it replaces any earlier work under the shared tag with a new periodic
 * request.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.concurrent.TimeUnit;

/**
 * Schedules DispatchWorker as periodic WorkManager work tagged "cyrifen_dispatch_work".
 */
class Dispatcher implements DispatcherInterface {

    private static final String TAG = Dispatcher.class.getSimpleName();

    private MultiProcessStorage storage;
    private String endpoints;
    private long transmissionIntervalInSecs;
    private Context context;



    @Override
    public void initDispatcher(Context context) {
        this.context = context;
        this.storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        // Read only here, so a changed interval takes effect only after initDispatcher runs again
        // and startDispatcher reschedules.
        this.transmissionIntervalInSecs = CyrifenSettingsManager.getSettings().getTransmissionIntervalInSecs();
    }

    @Override
    public boolean startDispatcher(CyrifenProcessCallback callback) {

        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG+".startDispatcher()");

        if (CollectionUtils.isEmpty(CyrifenSettingsManager.getSettings().getEndpoints())) {
            CyrifenLogger.log("WARNING", "No endpoints to dispatch to");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".startDispatcher()");

            return false;
        }

        WorkManager workManager = WorkManager.getInstance();

        // Cancelling by tag before enqueuing replaces, rather than adds to, any dispatch schedule
        // already set up.
        if (workManager != null) {
            // Cancel all pending work first
            workManager.cancelAllWorkByTag("cyrifen_dispatch_work");

            // The backoff is one hundredth of the interval by integer division: 3600 s gives 36 s,
            // and intervals under 100 s give 0. WorkManager applies its own minimums to the
            // periodic interval and to the backoff delay.
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(DispatchWorker.class, /* repeatInterval */ transmissionIntervalInSecs, TimeUnit.SECONDS)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, /* backoffDelay */ transmissionIntervalInSecs / 100, TimeUnit.SECONDS)
                    .setConstraints(getDispatchConstraints())
                    .setInputData(getDispatchData())
                    .addTag("cyrifen_dispatch_work")
                    .build();

            workManager.enqueue(workRequest);

            CyrifenLogger.log("SDK_FLOW", "Scheduled Dispatcher");
        } else {
            CyrifenLogger.log("ERROR", "Can't schedule Dispatcher, WorkManager.getInstance() is NULL");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".startDispatcher()");


        // True once the periodic work is scheduled
        return workManager != null;
    }

    @Override
    public void stopDispatcher(Context context) {
        stop(context);
    }

    /**
     * WorkManager holds each run until the network is connected and the battery is not low.
     */
    private Constraints getDispatchConstraints() {

        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        return constraints;
    }

    /**
     * Sends the stored endpoints string, or an empty string when none is stored; storage must
     * already be set by initDispatcher.
     */
    private Data getDispatchData() {

        Data data = new Data.Builder()
                .putString("endpoints", storage.getString("endpoints", ""))
                .build();

        return data;

    }



    /**
     * Static, so it can cancel without an initialised instance; it cancels the same tag that
     * startDispatcher schedules under.
     */
    public static void stop(Context context) {
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWorkByTag("cyrifen_dispatch_work");
    }

}
