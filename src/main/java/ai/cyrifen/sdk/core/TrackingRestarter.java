package ai.cyrifen.sdk.core;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules TrackingRestartWorker as periodic work. All intervals here are in seconds, and the
 * shortest interval used is 2 hours.
 */
public class TrackingRestarter {
    private static final String TAG = TrackingRestarter.class.getSimpleName();

    /**
     * Starts {@link TrackingRestartWorker} as periodic work
     * @param settings CyrifenSettings
     * @return result
     */
    public static boolean startTrackingRestarter(CyrifenSettings settings) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startTrackingRestarter()");
        long repeatInterval = findRepeatInterval(settings);
        CyrifenLogger.log("SDK_FLOW", "repeatInterval = " + repeatInterval + " seconds");
        boolean started = startWorkManager(repeatInterval);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startTrackingRestarter()");
        return started;
    }

    /**
     * Finds the preferred repeatInterval for the {@link TrackingRestartWorker} based on current
     * settings.
     * @param settings CyrifenSettings
     * @return repeatInterval
     */
    private static long findRepeatInterval(CyrifenSettings settings) {
        if (settings == null) {
            // With no settings, restart every 21600 s (6 hours).
            return 21600L;
        } else {
            long locationRestartTimeout = settings.getLocationRestartTimeout();
            long locationInterval = settings.getLocationInterval();
            // Divided by 1000 so it is compared in seconds, the same unit as locationInterval
            // (e.g. 300000 becomes 300).
            long maxWaitTime = settings.getMaxWaitTime() / 1000L;

            long settingsInterval = Math.max(locationInterval, maxWaitTime);

            // The user's restart timeout is used only when it is positive and no shorter than the
            // larger settings interval. Example: locationInterval 600, maxWaitTime 300000 gives
            // 300, so settingsInterval is 600. A timeout of 10800 gives 10800; a timeout of 0
            // gives 600 * 3 = 1800, which is clamped to 7200.
            if (locationRestartTimeout > 0 && locationRestartTimeout >= settingsInterval) {
                // use the user's restartInterval
                return clampRepeatInterval(locationRestartTimeout);
            } else if (settingsInterval > 0) {
                // calculate a value that's greater than the settings
                return clampRepeatInterval(settingsInterval * 3);
            } else {
                // unlikely to be used, but just in case
                return 21600L;
            }
        }
    }

    /**
     * Clamps the repeatInterval to a minimum of 2 hours
     * @param repeatInterval repeatInterval in seconds
     * @return repeatInterval
     */
    private static long clampRepeatInterval(long repeatInterval) {
        // 7200 s = 2 hours. Larger values pass through unchanged.
        return Math.max(
                repeatInterval,
                7200L
        );
    }

    /**
     * Uses WorkManager to start the worker, checks availability of WorkManager
     * and cancels previously scheduled work first
     * @param repeatInterval interval to repeat at in seconds
     * @return result
     */
    private static boolean startWorkManager(long repeatInterval) {
        // initialize
        WorkManager workManager = WorkManager.getInstance();
        // Returning false tells the caller nothing was scheduled.
        if (workManager == null) {
            CyrifenLogger.log("WARNING", "WorkManager.getInstance() is null, can't start WorkManager");
            return false;
        }

        // cancel and recreate work request
        workManager.cancelAllWorkByTag("cyrifen_restart_tracking");
        // Backoff is half the repeat interval, but never under 2 hours. Example: 21600 gives
        // 10800; 3600 gives 1800, raised to 7200.
        PeriodicWorkRequest restartTrackingWork = new PeriodicWorkRequest
                .Builder(TrackingRestartWorker.class, repeatInterval, TimeUnit.SECONDS) // repeat interval
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, clampRepeatInterval(repeatInterval / 2), TimeUnit.SECONDS)
                .setConstraints(getConstraints())
                .addTag("cyrifen_restart_tracking")
                .build();
        workManager.enqueue(restartTrackingWork);
        CyrifenLogger.log("SDK_FLOW", "TrackingRestartWorker started");
        return true;
    }

    /**
     * Constraints controlling when the work should run
     * @return Constraints
     */
    private static Constraints getConstraints() {
        // The restart only runs when the battery is not low.
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build();
    }
}
