/*
 * Runs as a WorkManager job that uploads stored locations to each configured endpoint and then
 * purges rows no longer needed. doWork initialises the logger, Realm and settings managers, reads
 * the endpoint list from settings, and calls checkRestartTracker on every return path so tracking
 * is restarted when a start was requested but tracking is off. sendLocations posts, per endpoint,
 * from that endpoint's last sent timestamp, which is kept in shared preferences under an MD5 key
 * of the lowercased URL. The oldest of those timestamps, capped at ten days before the newest,
 * sets the delete boundary.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.common.util.CollectionUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DispatchWorker extends Worker {

    private static final String TAG = DispatchWorker.class.getSimpleName();
    /**
     * Ten days is 864,000,000 ms, the same unit as the getCreated().getTime() values it is
     * compared with.
     */
    private static final long EXPIRATION_PERIOD = TimeUnit.DAYS.toMillis(10);

    /**
     * Assigned in doWork and read by sendLocations, which is only reached after this list is known
     * to be non-null and non-empty.
     */
    private List<OpenLocateBasedEndpoint> mEndpoints;

    public DispatchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // WorkManager can start this worker in a process where nothing else has run. The logger is
        // therefore initialised before the first log call, and the Realm and settings managers
        // before getSettings.
        CyrifenLogger.init(getApplicationContext());

        CyrifenLogger.log("WORKMANAGER", TAG+".doWork()");

        RealmManager.init(getApplicationContext());
        CyrifenSettingsManager.init(getApplicationContext());

        CyrifenSettings settings = CyrifenSettingsManager.getSettings();

        if (settings == null) {
            CyrifenLogger.log("ERROR", "Could not get endpoints, settings are NULL");
            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.retry()");
            checkRestartTracker();
            // retry if we can to get the settings later on
            return Result.retry();
        }

        // Get endpoints to send the locations to
        mEndpoints = settings.getEndpoints();

        if (mEndpoints == null) {
            CyrifenLogger.log("ERROR", "Could not parse endpoints");
            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.failure()");
            checkRestartTracker();
            // we can't process endpoints, send failure
            return Result.failure();
        }

        // Check if we have any endpoints to dispatch
        if (mEndpoints.size() <= 0) {
            CyrifenLogger.log(CyrifenLogger.NONE, "No endpoints to dispatch to");
            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.success()");
            checkRestartTracker();
            return Result.success();
        }
        
        // Restarting the tracker happens before dispatch on this path too, so every run of the
        // worker also checks that tracking is still running.
        checkRestartTracker();
        return sendLocations();
    }

    /**
     * Each endpoint is handled on its own: an exception from one is logged and the loop moves on,
     * leaving that endpoint's stored timestamp unchanged. The method returns success whenever
     * mEndpoints is non-null, even if every endpoint failed, so WorkManager does not retry; the
     * next periodic run resends from the stored timestamps.
     */
    private Result sendLocations() {

        if (mEndpoints == null) {
            // we can't process endpoints, send failure
            CyrifenLogger.log("WORKMANAGER", TAG + " - Work done, returning Result.failure()");
            return Result.failure();
        }

        // Database instance
        LocationDataSource dataSource = new CyrifenDatabase(DatabaseHelper.getInstance(getApplicationContext()));

        // New HTTP Client
        HttpClient httpClient = new HttpClientImpl();

        // Create a dispatcher to send the locations to any endpoint
        LocationDispatcher locationDispatcher = new LocationDispatcher();

        // Keep track of all timestamps in all endpoints so we can delete old ones
        List<Long> timestamps = new ArrayList<>(mEndpoints.size());

        // Opened under the same name Dispatcher uses, and handed to postLocations for every
        // endpoint.
        MultiProcessStorage storage = MultiProcessStorage.getStorage(getApplicationContext(), "cyrifen_multi_process_storage");

        CyrifenLogger.log("DISPATCH", "Dispatching to "+mEndpoints.size()+" endpoints");

        for (OpenLocateBasedEndpoint endpoint : mEndpoints) {

            CyrifenLogger.log("DISPATCH", "Dispatching to "+endpoint.getUrl());

            // Generate ID for this endpoint that will be used for preferences
            String endpointKey = generateKey(endpoint);

            List<LocationInterface> sentLocations = null;

            // Everything that can throw for this endpoint sits in this block. The timestamp added
            // to the list afterwards is read back from preferences, so it is the new value after a
            // send and the previous value after a failure.
            try {

                // Get latest timestamp from preferences for this endpoint
                long lastSentTimestamp = getLastSentTimestamp(endpointKey);

                // Send locations to current endpoint
                sentLocations = locationDispatcher.postLocations(httpClient, endpoint, lastSentTimestamp, dataSource, storage);

                if (!CollectionUtils.isEmpty(sentLocations)) {

                    // Takes the created time of the last list entry, so it depends on
                    // postLocations returning locations in ascending creation order; the result is
                    // in milliseconds.
                    long mostRecentLocationTimestamp = getMostRecentLocationTimestamp(sentLocations);
                    CyrifenLogger.log("DISPATCH", "Dispatched locations form "+lastSentTimestamp+" to "+mostRecentLocationTimestamp+" to "+endpoint.getUrl());

                    // Successfully sent, update timestamp
                    SharedPreferenceUtils.getInstance(getApplicationContext())
                            .setValue(endpointKey, mostRecentLocationTimestamp);

                    // Log dispatched locations
                    for (LocationInterface locationInterface: sentLocations) {
                        // getTimeStampSecs is in seconds, so multiplying by 1000L gives
                        // milliseconds for Date; formatting uses the device's default locale and
                        // time zone.
                        CyrifenLogger.log("DISPATCH", "Dispatched ["+locationInterface.getInformationFields().getLocationContext()+"] [ "+locationInterface.getLocationInfo().getLatitude()+" | "+locationInterface.getLocationInfo().getLongitude()+" ] from "+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(locationInterface.getLocationInfo().getTimeStampSecs() * 1000L)));
                    }

                }
                else {
                    CyrifenLogger.log("DISPATCH", "No locations dispatched to "+endpoint.getUrl());
                }

            } catch (Exception e) {
                CyrifenLogger.log("ERROR", e.getMessage());
                e.printStackTrace();
            }

            // Add this endpoints last dispatched timestamp to a list
            timestamps.add(getLastSentTimestamp(endpointKey));
        }
        
        // Remove expired locations from DB
        try {
            // Deletes rows older than the slowest endpoint's timestamp, but keeps nothing more
            // than ten days behind the fastest. Example: endpoints at 1,000,000,000 and
            // 2,000,000,000 ms give expired = 1,136,000,000, which is above the minimum, so rows
            // before 1,136,000,000 go. An endpoint that never sent contributes 0, so then only the
            // ten-day cap removes anything.
            if (!CollectionUtils.isEmpty(timestamps)) {
                Long oldestTimestamp = Collections.min(timestamps);
                Long newestTimestamp = Collections.max(timestamps);
                if (oldestTimestamp != null) {
                    long expired = newestTimestamp - EXPIRATION_PERIOD;
                    // Don't keep locations older than the expiration period,
                    // even if not every endpoint has received them yet
                    if (expired > oldestTimestamp) {
                        oldestTimestamp = expired;
                    }
                    dataSource.deleteBefore(oldestTimestamp);
                }
            }
        } catch (SQLiteFullException e) {
            // Only a full database is caught here; any other exception from deleteBefore leaves
            // doWork.
            CyrifenLogger.log("ERROR", "Database is full, cannot purge data");
            e.printStackTrace();
        }
        
        
        // Send back a success result
        CyrifenLogger.log("WORKMANAGER", TAG+" - Work done, returning Result.success()");
        return Result.success();
    }

    /**
     * Lowercasing first means URLs that differ only in letter case share one key and one stored
     * timestamp.
     */
    private String generateKey(OpenLocateBasedEndpoint endpoint) {
        // Use an MD5 hash of the lowercase URL as key
        return md5(endpoint.getUrl().toLowerCase());
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, so 16
     * digest bytes become 32 lowercase hex characters. If MD5 is unavailable, the input itself is
     * returned and becomes the key.
     */
    static String md5(String in) {

        MessageDigest digest;

        try {

            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] digestedMessage = digest.digest();
            // Two hex characters per byte
            int len = digestedMessage.length;
            StringBuilder sb = new StringBuilder(len << 1);

            // Looping through the digestedMessage byte array
            for (byte byteI : digestedMessage) {
                // High nibble, then low nibble. Example: byte 0xA7 gives (0xA7 & 0xf0) >> 4 = 10,
                // written as 'a', then 0xA7 & 0x0f = 7, written as '7'. Masking before the shift
                // drops the sign-extended bits of a negative byte.
                sb.append(Character.forDigit((byteI & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(byteI & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return in;
    }


    /**
     * Reads the value written after a successful send, or 0 when nothing has been stored for this
     * endpoint.
     */
    private long getLastSentTimestamp(String endpointKey) {

        return SharedPreferenceUtils
                .getInstance(getApplicationContext())
                .getLongValue(endpointKey, 0L);

    }

    /**
     * Returns -1 for null or empty input; sendLocations only calls it with a non-empty list.
     */
    private long getMostRecentLocationTimestamp(List<LocationInterface> locations) {
        if (locations != null && !locations.isEmpty()) {
            return locations.get(locations.size() - 1).getCreated().getTime();
        }
        return -1;
    }


    /**
     * Returns true when tracking is on, was never requested through the consent state, or was
     * restarted. Returns false when multi-process storage is unavailable, or when initialising and
     * restarting fails. doWork does not use the result.
     */
    private boolean checkRestartTracker() {

        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG+".checkRestartTracker()");

        boolean trackingEnabled =  Cyrifen.isTrackingEnabled(getApplicationContext());

        if (trackingEnabled) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Tracking already enabled, nothing to do");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".checkRestartTracker()");

            return true;
        }

        CyrifenLogger.log("WARNING", "Cyrifen is no longer tracking the location");

        MultiProcessStorage storage = MultiProcessStorage.getCyrifenStorage(getApplicationContext());

        if (storage == null) {
            CyrifenLogger.log("WARNING", "Storage not available, can't now if we should restart tracking");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".checkRestartTracker()");

            return false;
        }

        boolean trackingWasStarted = ConsentManagerState.Companion.isStartRequested();

        if (!trackingWasStarted) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Tracking was never started, so we shouldn't restart it");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".checkRestartTracker()");

            return true;
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Restarting location tracking...");

        // An IllegalStateException here is taken to mean the SDK is not initialised. The method
        // initialises once and retries; a second IllegalStateException gives up with false.
        try {
            Cyrifen.startAfterReboot(getApplicationContext());

        }
        catch (IllegalStateException e) {
            CyrifenLogger.log("WARNING", "Cyrifen has not yet been initialised");

            CyrifenLogger.log(CyrifenLogger.NONE, "Initialising Cyrifen...");

            try {
                Cyrifen.initialize(getApplicationContext());

                CyrifenLogger.log(CyrifenLogger.NONE, "Restarting location tracking...");

                Cyrifen.startAfterReboot(getApplicationContext());
            }
            catch (IllegalStateException ise) {
                CyrifenLogger.log("ERROR", ise.getMessage());

                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".checkRestartTracker()");

                return false;
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Tracking has been restarted");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+".checkRestartTracker()");

        return true;
    }

}
