/*
 * Gives each campaign key a daily sync time, a random number of seconds into a window that starts
 * at midnight. The offset is stored once in the shared storage file, and each later call turns it
 * into the next occurrence in epoch milliseconds. Midnight comes from integer division of the
 * current epoch milliseconds, so times are measured from UTC midnight. init must run before
 * getSyncTime.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Random;

public class PeriodicSync {
    private static final String TAG = PeriodicSync.class.getSimpleName();
    private static final PeriodicSync INSTANCE;
    /**
     * Set once by init and never reset.
     */
    private static MultiProcessStorage storage;

    static {
        INSTANCE = new PeriodicSync();
    }

    /**
     * Only the first call takes effect, and getSyncTime throws IllegalStateException until it has
     * run. Uses the same file as MultiProcessStorage.getCyrifenStorage.
     */
    public static void init(@NonNull Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }
    }

    private static boolean isInitialized() {
        return storage != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("PeriodicSync has not yet been initialised.");
        }
    }

    //region Static methods and Accessors
    static long getSyncTime(String selectedCampaign) {
        // The window is 10800 to 21600 seconds, which is 03:00 to 06:00 after UTC midnight.
        return getSyncTime(selectedCampaign, 10800, 21600);
    }

    private static long getSyncTime(String selectedCampaign, int syncWindowStart, int syncWindowEnd) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getSyncTime(" + selectedCampaign + ")");

        checkInitialized();

        // An offset is generated only on the first call for a key, so a campaign keeps the same
        // daily time across calls and across processes that share the file.
        if (!storage.hasKey(selectedCampaign)) {
            storage.setValue(selectedCampaign, generateSyncMillis(syncWindowStart, syncWindowEnd)).commit();
        }

        final long FIVE_MIN = 1000 * 60 * 5;
        final long ONE_DAY = 1000 * 60 * 60 * 24;

        // Falls back to the window start if the stored value is missing or is not a LONG.
        long syncMillis = storage.getLong(selectedCampaign, syncWindowStart * 1000);

        final long now = System.currentTimeMillis();
        // Example: now 100,000,000 gives midnight 86,400,000; an offset of 12,600,000 gives
        // 99,000,000, which is not more than five minutes ahead, so the result is 185,400,000.
        final long midnight = (now / ONE_DAY) * ONE_DAY;

        long syncTime = midnight + syncMillis;

        // Move to the next day when today's sync time is less than five minutes away or already passed
        if (syncTime <= now + FIVE_MIN) {
            syncTime += ONE_DAY;
        }

        CyrifenLogger.log("SDK_FLOW", "syncTime = " + Configuration.LOG_TIME_FORMAT.format(new Date(syncTime)) + " (" + syncTime + ")");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSyncTime(" + selectedCampaign + ")");

        return syncTime;
    }

    /**
     * With the default window the range is 10800, the offset is 0 to 10799 and the seconds are
     * 10800 to 21599. A zero-width window is widened to one hour.
     */
    private static long generateSyncMillis(int syncWindowStart, int syncWindowEnd) {
        final int HOUR = 3600;
        final int DAY = 86400;

        int secondRange = syncWindowEnd - syncWindowStart;

        if (secondRange < 0) {
            secondRange += DAY;
        } else if (secondRange == 0) {
            secondRange += HOUR;
        }

        int offset = new Random().nextInt(secondRange);

        int seconds = 0;

        if (syncWindowStart <= syncWindowEnd) {
            seconds = syncWindowStart + offset;
        } else {
            seconds = syncWindowEnd + offset;
        }

        seconds %= DAY;

        // At most 86,399 × 1000 = 86,399,000, which fits in an int before it is widened to long.
        return seconds * 1000;
    }
}
