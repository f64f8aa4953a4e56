/*
 * Keeps one process-wide copy of the SDK settings in static fields, backed by a JSON string in
 * multi-process storage and refreshed over the network. init must run first: it opens the storage
 * and the Volley queue, and the methods that touch storage throw IllegalStateException without it.
 * start loads stored settings or, when none exist, fetches them and falls back to defaults, then
 * reports whether the SDK is enabled. fetchSettings parses the server response through
 * CyrifenSettings.fromServerJson, stores it and replaces the in-memory copy. schedule and
 * scheduleFetch enqueue WorkManager jobs under one shared tag, each cancelling whatever that tag
 * held before, and stop cancels them.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SettingsManager manages all SDK settings and methods related to fetching the settings
 * from the server.
 *
 * Schedule settings is a {@link androidx.work.PeriodicWorkRequest} to download new settings
 * from server once per 24h.
 */
public class CyrifenSettingsManager {
    private final static String TAG = CyrifenSettingsManager.class.getSimpleName();
    private final static CyrifenSettingsManager INSTANCE = new CyrifenSettingsManager();
    /**
     * A non-null storage is what marks the manager as initialised.
     */
    private static MultiProcessStorage storage;
    /**
     * In-memory copy shared by all callers; it stays null until it is loaded from storage,
     * fetched, or defaulted in start.
     */
    private static CyrifenSettings settings;
    private static RequestQueue requestQueue;

    /**
     * Repeated calls only recreate the request queue if it is missing, so the logger and storage
     * are set up once per process.
     */
    public static void init(@NonNull Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * @return true if initialised and false otherwise
     */
    private static boolean isInitialized() {
        return storage != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("CyrifenSettingsManager has not yet been initialised.");
        }
    }

    private static void loadSettings() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadSettings()");
        checkInitialized();
        // An absent key reads as the empty string, which is treated as no stored settings.
        String jsonString = storage.getString("cyrifen_settings", "");
        if (jsonString == null || jsonString.isEmpty()) {
            // settings keeps its previous value, which is null on a first run, so start knows it
            // must fetch.
            CyrifenLogger.log("WARNING", "No settings in local storage");
        } else {
            try {
                settings = CyrifenSettings.fromJson(jsonString);
                CyrifenLogger.log("SETTINGS - DATA", settings.toString());
            } catch (JSONException e) {
                // A parse failure also leaves settings unchanged, because fromJson throws before
                // the assignment happens.
                CyrifenLogger.log("JSON_ERROR", "Failed to parse settings: " + e.getMessage());
                e.printStackTrace();
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadSettings()");
    }

    /**
     * Persists the same JSON that loadSettings reads back with CyrifenSettings.fromJson.
     */
    private static void storeSettings(@NonNull final CyrifenSettings settings) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeSettings()");
        checkInitialized();
        CyrifenLogger.log("SETTINGS - DATA", settings.toString());
        // Stored under the same key that loadSettings reads.
        storage.setValue("cyrifen_settings", settings.toString()).commit();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeSettings()");
    }

    /**
     * Asynchronous: the request runs on the Volley queue, and onCompleted gets true only when
     * response.data.parameters exists and parses, after the settings are stored and made current.
     * A missing data or parameters object, a JSON error or a network error each report false and
     * leave the current settings as they were.
     */
    static void fetchSettings(CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchSettings()");
        final JsonObjectRequest parametersRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                CyrifenEndpoints.GET_SETTINGS.getUrl(),
                null,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "settings", response, false);
                    if (!response.has("data")) {
                        onCompleted.onCompleted(false);
                        return;
                    }
                    try {
                        JSONObject data = response.getJSONObject("data");
                        if (!data.has("parameters")) {
                            onCompleted.onCompleted(false);
                            return;
                        }
                        JSONObject parameters = data.getJSONObject("parameters");
                        CyrifenSettings settings = CyrifenSettings.fromServerJson(parameters);
                        if (settings == null) {
                            onCompleted.onCompleted(false);
                        } else {
                            // Server settings carry no endpoints, so the default endpoint is added
                            // before storing.
                            settings.addDefaultEndpoint();
                            storeSettings(settings);
                            CyrifenSettingsManager.settings = settings;
                            onCompleted.onCompleted(true);
                        }
                    } catch (JSONException e) {
                        CyrifenLogger.log("JSON_ERROR", TAG + ".fetchSettings(): " + e.getMessage());
                        e.printStackTrace();
                        onCompleted.onCompleted(false);
                    }
                },
                error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.GET, "settings", error);
                    onCompleted.onCompleted(false);
                }
        ) {
            // Headers are built per request from storage for a GET with an empty body on the
            // settings path, so storage must already be set when Volley asks for them.
            @Override
            public Map<String, String> getHeaders() {
                CyrifenEndpoint endpoint = CyrifenEndpoints.GET_SETTINGS;
                return CyrifenApi.getHeaders(storage, "GET", "", CyrifenApi.getEncodedRequestBody(""), endpoint.getPath());
            }
        };
        // Tagging with TAG lets cancelNetworkRequests drop this request; caching is off so each
        // fetch reaches the server.
        parametersRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);
        // Without a queue the method returns here, and onCompleted is never called.
        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchSettings()");
            return;
        }
        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "settings");
        requestQueue.add(parametersRequest);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchSettings()");
    }

    /**
     * Cancels only requests tagged with this class's TAG, which here means settings fetches.
     */
    static void cancelNetworkRequests() {
        CyrifenLogger.log(CyrifenLogger.NONE, TAG + ".cancelNetworkRequests()");
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * Schedule a one-time {@link CyrifenScheduleSettingsWorker} to run at the next sync time.
     * The sync time is randomized to evenly distribute the load in a certain time-frame, currently
     * between 03:00 and 06:00 (UTC). If no delay can be determined, it runs in 24 hours.
     */
    static void schedule() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".schedule()");
        checkInitialized();
        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null) {
            CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
            return;
        }
        // Cancelling under the shared tag first replaces any earlier one-time or periodic settings
        // job, so only the new one is pending.
        workManager.cancelAllWorkByTag("cyrifen_sync_settings_work");

        long syncTime = getSyncTime();
        long delayDuration = syncTime - System.currentTimeMillis();
        // getSyncTime returns a time more than five minutes ahead, so this branch is a guard; when
        // taken, it delays the job by one day.
        if (delayDuration <= 0) {
            delayDuration = 86400000L;
        }
        CyrifenLogger.log(CyrifenLogger.NONE, TAG + " should trigger around "
                + (System.currentTimeMillis() + delayDuration));

        final OneTimeWorkRequest.Builder periodicSettingsBuilder = new OneTimeWorkRequest
                .Builder(CyrifenScheduleSettingsWorker.class)
                .setInitialDelay(delayDuration, TimeUnit.MILLISECONDS)
                .addTag("cyrifen_sync_settings_work");
        workManager.enqueue(periodicSettingsBuilder.build());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".schedule()");
    }

    /**
     * A {@link androidx.work.PeriodicWorkRequest} to download new {@link CyrifenSettings}
     * once per 24h, when the battery is not low and a network connection is available.
     */
    static void scheduleFetch() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".scheduleFetch()");
        checkInitialized();
        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null) {
            CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
            return;
        }
        // Shares its tag with schedule, so enqueuing the daily job also cancels a pending one-time
        // job, and the reverse.
        workManager.cancelAllWorkByTag("cyrifen_sync_settings_work");
        // Repeats once a day, and only runs while the constraints from getWorkerConstraints hold.
        final PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(CyrifenSettingsWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(getWorkerConstraints())
                .addTag("cyrifen_sync_settings_work");
        workManager.enqueue(builder.build());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".scheduleFetch()");
    }

    /**
     * Does not require init; it only cancels work by tag and leaves stored settings and in-flight
     * requests untouched.
     */
    static void stop() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null) {
            CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
            return;
        }
        workManager.cancelAllWorkByTag("cyrifen_sync_settings_work");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    /**
     * This method looks if we have settings stored on the device. If this is the case, we use these,
     * otherwise we'll fetch new settings from the back-end.
     *
     * @param onCompleted Completion callback that returns whether the SDK is enabled
     */
    public static void start(CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        // Stored settings win over the server: a fetch happens only when nothing usable is stored.
        loadSettings();
        if (settings == null) {
            CyrifenLogger.log("SETTINGS", "Settings are null");
            CyrifenLogger.log("SDK_FLOW", "Fetching settings from server...");
            // The callback runs later on the response path, so in this branch start returns before
            // onCompleted is called.
            fetchSettings(success -> {
                CyrifenLogger.log("SETTINGS", "Settings " + (success ? "successfully fetched" : "failed to fetch"));
                if (!success) {
                    CyrifenLogger.log("SDK_FLOW", "Use default settings");
                    settings = CyrifenSettings.getDefaultSettings();
                    settings.addDefaultEndpoint();
                } // else: settings already stored in fetchSettings()
                // On success this stores the settings just fetched a second time; on failure it
                // persists the defaults, so the next start loads them instead of fetching again.
                storeSettings(settings);
                onCompleted.onCompleted(settings.isSdkEnabled());
            });
        } else {
            CyrifenLogger.log("SETTINGS", "Loaded settings from local storage");
            onCompleted.onCompleted(settings.isSdkEnabled());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * @return Returns CyrifenSettings. If they are null, then try to load them from local
     * storage. If they are still null after that, this is logged and null is returned
     */
    public static CyrifenSettings getSettings() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getSettings()");
        // Never fetches: if storage is empty too, null is returned and callers must handle it.
        if (settings == null) {
            CyrifenLogger.log("SDK_FLOW", "Settings are NULL, loading settings...");
            loadSettings();
            CyrifenLogger.log("SETTINGS - DATA", settings == null ? "null" : settings.toString());
        }
        CyrifenLogger.log(CyrifenLogger.NONE, "Settings haven't changed");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSettings()");
        return settings;
    }

    private static Constraints getWorkerConstraints() {
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }

    /**
     * Finds the next wall-clock sync time: a per-install offset from UTC midnight, generated once
     * and kept in storage so the slot stays stable across runs. Example: offset 12 600 000 (03:30)
     * at 05:00 UTC gives today 03:30, which is not more than five minutes ahead, so a day is added
     * for tomorrow 03:30; at 02:00 UTC, today 03:30 is returned.
     */
    private static long getSyncTime() {
        checkInitialized();
        if (!storage.hasKey("cyrifen_settings_sync_millis")) {
            storage.setValue("cyrifen_settings_sync_millis", generateSyncMillis()).commit();
        }
        long fiveMinutes = 300000L;
        long millisecondsInDay = 86400000L;
        long now = System.currentTimeMillis();
        long syncMillis = storage.getLong("cyrifen_settings_sync_millis", 10800000L);
        // Epoch milliseconds truncated to whole days give UTC midnight of the current day.
        long baseTime = (now / millisecondsInDay) * millisecondsInDay;
        long syncTime = baseTime + syncMillis;
        if (syncTime <= now + fiveMinutes) {
            syncTime += millisecondsInDay;
        }
        return syncTime;
    }

    /**
     * Picks a random second inside a window of interval seconds starting at secondsInFrom; a
     * window of 10 800 from 10 800 covers 03:00:00 to 05:59:59 UTC. Example: nextInt returns 1
     * 800, so (10 800 + 1 800) % 86 400 = 12 600 seconds, returned as 12 600 000 ms.
     */
    private static long generateSyncMillis() {
        int secondsInHour = 3600;
        int secondsInDay = 86400;
        int secondsInFrom = 10800;
        int interval = 10800;
        // A negative interval is counted back from a full day, and zero becomes one hour, because
        // Random.nextInt needs a positive bound.
        if (interval < 0) {
            interval = secondsInDay + interval;
        } else if (interval == 0) {
            interval = secondsInHour;
        }
        Random random = new Random();
        int randomSeconds = random.nextInt(interval);
        // The modulo wraps a window that runs past midnight back into the same day.
        int syncTime = (secondsInFrom + randomSeconds) % secondsInDay;
        return syncTime * 1000L;
    }
}
