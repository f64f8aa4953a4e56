/*
 * Keeps an in-memory cache of offline geofence notifications, grouped by notification ID. The
 * cache is loaded from multi-process storage, or fetched from a server endpoint using the ad ID
 * and user language. It also persists a notification log through RealmHelper. init must run first:
 * it sets up storage and the Volley queue, and most storage paths throw IllegalStateException
 * without it. start loads the stored list and fetches only when nothing usable is cached; a
 * successful fetch overwrites storage and then rebuilds the map. schedule and scheduleFetch share
 * one WorkManager tag, so each cancels the other's pending work, and stop cancels both.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.RealmHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static; the single INSTANCE only exists so the instance methods fetchNotifications,
 * getUrlParameters and complete can be reached, as start does.
 */
public class GeofenceNotificationManager {

    private static final String TAG = GeofenceNotificationManager.class.getSimpleName();
    private static final GeofenceNotificationManager INSTANCE = new GeofenceNotificationManager();
    /**
     * A non-null storage is the only marker of initialisation; init sets it and nothing here
     * clears it.
     */
    private static MultiProcessStorage storage;

    /**
     * Stays null until init; while it is null, fetchNotifications reports failure instead of
     * throwing.
     */
    private static RequestQueue requestQueue;

    /**
     * Maps each notification ID to every notification with that ID, in list order; the map is
     * replaced whole on each load, never merged.
     */
    private static LongSparseArray<ArrayList<GeofenceNotification>> notifications;
    /**
     * Loaded lazily by getNotificationLog and stays null until then.
     */
    private static GeofenceNotificationLog notificationLog;

    /**
     * The dependent initialisers run only on the first call; later calls only recreate the request
     * queue if it is missing, so repeated calls are cheap.
     */
    public static void init(@NonNull Context context) {
        if (! isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            AdvertisingManager.init(context);
            CyrifenUserManager.init(context);
            PeriodicSync.init(context);
            // Once storage is assigned, isInitialized reports true, even though requestQueue is
            // set on the next line.
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    private static boolean isInitialized() {
        return storage != null;
    }

    /**
     * Called before any storage access, so use before init logs and throws instead of hitting a
     * null storage.
     */
    private static void checkInitialized() {
        if (! isInitialized()) {
            CyrifenLogger.log("ERROR", "GeofenceNotificationManager has not yet been initialised.");
            throw new IllegalStateException("GeofenceNotificationManager has not yet been initialised.");
        }
    }

    static GeofenceNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The fetch is asynchronous, so this returns before its callback runs and the cache can still
     * be empty on return; it also throws if init has not run, because loadNotifications checks.
     */
    public static void start() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        CyrifenLogger.log("SDK_FLOW", "Loading offline geofence notifications");
        loadNotifications();
        // A fetch happens only when storage is empty or unparseable; an existing stored list is
        // not refreshed here.
        if (notifications == null || notifications.size() == 0) {
            CyrifenLogger.log("STORAGE", "No notifications in storage");
            CyrifenLogger.log("SDK_FLOW", "Fetching offline geofence notifications from server");
            INSTANCE.fetchNotifications(success -> {
                CyrifenLogger.log("SDK_FLOW", "Fetching " + (success ? "succeeded" : "failed"));
                CyrifenLogger.log("STORAGE", "Notifications = ");
                logNotifications();
            });
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * Returns at most one notification per requested ID, the first stored under it, and skips
     * unknown IDs. For example, IDs {5, 9} with 5 → [a, b] and no entry for 9 yield {5: a}.
     */
    public static LongSparseArray<GeofenceNotification> getNotifications(Long[] notificationIds) {
        if (notificationIds == null || notificationIds.length == 0)
            return new LongSparseArray<>();
        // Storage is re-read on every call, so this needs init and reflects the latest stored
        // list.
        loadNotifications();
        if (notifications == null || notifications.size() == 0)
            return new LongSparseArray<>();

        LongSparseArray<GeofenceNotification> filteredNotifications = new LongSparseArray<>();
        ArrayList<GeofenceNotification> list;
        for (Long notificationId : notificationIds) {
            list = notifications.get(notificationId);
            if (list != null && !list.isEmpty())
                filteredNotifications.put(notificationId, list.get(0));
        }
        return filteredNotifications;
    }

    /**
     * When storage has no log or parsing fails, falls back to a new empty log; once set, the log
     * is never reloaded from storage.
     */
    public static GeofenceNotificationLog getNotificationLog() {
        if (notificationLog == null) {
            loadNotificationLog();
            if (notificationLog == null)
                notificationLog = new GeofenceNotificationLog();
        }
        return notificationLog;
    }

    /**
     * Reports false synchronously when there is no valid ad ID or no queue. Otherwise the result
     * arrives later from the Volley response or error listener.
     */
    void fetchNotifications(CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchNotifications()");

        // Take action in case client does not have an advertising ad ID.
        if (! AdvertisingManager.hasValidAdId()) {
            CyrifenLogger.log("WARNING", "No valid ad ID, can't fetch");
            if (onCompleted != null)
                onCompleted.onCompleted(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
            return;
        }

        // RequestQueue has not been set yet. Can't fetch notifications if we don't
        // have a requestQueue.
        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");
            complete(onCompleted, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
            return;
        }

        // The URL and the header path both come from getUrlParameters, so the ad ID and language
        // are read again when headers are built.
        JsonObjectRequest notificationsRequest = new JsonObjectRequest(
                Request.Method.GET,
                CyrifenEndpoints.GET_GEOFENCES_NOTIFICATIONS.getUrl(getUrlParameters()),
                null,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key", response, false);
                    // A response without "data" counts as failure and leaves both storage and the
                    // map unchanged.
                    if (response == null || !response.has("data")) {
                        complete(onCompleted, false);
                        return;
                    }
                    try {
                        JSONArray data = response.getJSONArray("data");
                        ArrayList<GeofenceNotification> notifications = new ArrayList<>();
                        // Every item is parsed before anything is stored, so a JSONException here
                        // prevents both the store and the map rebuild.
                        for (int i = 0; i < data.length(); i ++)
                            notifications.add(GeofenceNotification.fromServerJson(data.getJSONObject(i)));
                        // Storage is written before the map is rebuilt, so later loadNotifications
                        // calls see the same list that is now in memory.
                        storeNotifications(notifications);
                        loadNotifications(notifications);
                        CyrifenLogger.log("SDK_FLOW", "Processed offline geofence notifications from server");
                        complete(onCompleted, true);
                    } catch (JSONException e) {
                        CyrifenLogger.log("JSON_ERROR", "Failed to parse offline geofence notifications: " + e.getMessage());
                        complete(onCompleted, false);
                    }
                },
                error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key", error);
                    complete(onCompleted, false);
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CyrifenApi.getHeaders(
                        storage,
                        "GET",
                        "",
                        CyrifenApi.getEncodedRequestBody(""),
                        CyrifenEndpoints.GET_GEOFENCES_NOTIFICATIONS.getPath(getUrlParameters()));
            }
        };
        // The TAG lets cancelNetworkRequests cancel this request; with caching off, every fetch
        // goes to the server.
        notificationsRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);
        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key");
        requestQueue.add(notificationsRequest);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
    }

    /**
     * Replaces the whole stored list under one key, which the no-argument loadNotifications reads
     * back.
     */
    private static void storeNotifications(ArrayList<GeofenceNotification> notifications) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeNotifications()");
        checkInitialized();
        storage.setValue("cyrifen_geofence_notifications",
                JSON.toJsonObjectArray(notifications).toString()).commit();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeNotifications()");
    }

    /**
     * When storage is empty or holds invalid JSON, the map is left untouched, so an earlier
     * in-memory map survives.
     */
    private static void loadNotifications() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotifications()");
        checkInitialized();
        String jsonString = storage.getString("cyrifen_geofence_notifications", "");
        if (jsonString == null || jsonString.isEmpty()) {
            CyrifenLogger.log("STORAGE", "No offline geofence notifications in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications()");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<GeofenceNotification> notifications = JSON.loadObjectList(jsonArray, new ArrayList<>(), GeofenceNotification.class);
            loadNotifications(notifications);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse GeofenceNotifications from storage: " + e.getMessage());
            e.printStackTrace();
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications()");
    }

    /**
     * IDs [3, 7, 3] give {3: [first, third], 7: [second]}.
     */
    private static void loadNotifications(ArrayList<GeofenceNotification> notificationList) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotifications(ArrayList<GeofenceNotification>)");
        notifications = new LongSparseArray<>();
        long nid;
        for (GeofenceNotification notification : notificationList) {
            nid = notification.getNotificationId();
            // indexOfKey returns a negative value for an absent key, so a new list is created only
            // the first time an ID is seen.
            if (notifications.indexOfKey(nid) < 0)
                notifications.put(nid, new ArrayList<>());
            //noinspection ConstantConditions
            notifications.get(nid).add(notification);
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications(ArrayList<GeofenceNotification>)");
    }

    /**
     * Reads a JSON object stored as a Realm string setting. An empty value or a parse failure
     * leaves notificationLog as it was.
     */
    private static void loadNotificationLog() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotificationLog()");

        CyrifenLogger.log("SDK_FLOW", "Checking if GeofenceNotificationManager is initialised");
        checkInitialized();
        CyrifenLogger.log("SDK_FLOW", "-- Yes, it is");

        CyrifenLogger.log("SDK_FLOW", "Loading notification log from storage");
        String jsonString = RealmHelper.loadStringSetting("state.geofenceNotificationLog", "");
        CyrifenLogger.log("SDK_FLOW", "jsonString = " + jsonString);
        CyrifenLogger.log("SDK_FLOW", "Checking if jsonString is empty");

        if (TextUtils.isEmpty(jsonString)) {
            CyrifenLogger.log("STORAGE", "No notification log in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotificationLog()");
            return;
        }

        CyrifenLogger.log("SDK_FLOW", "jsonString is not empty");

        CyrifenLogger.log("SDK_FLOW", "Trying to parse the jsonString");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a JSONObject");
            CyrifenLogger.log("SDK_FLOW", "Trying to parse it as a GeofenceNotificationLog");
            notificationLog = new GeofenceNotificationLog(jsonObject);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a GeofenceNotificationLog");
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse notification log from storage: " + e.getMessage());
            e.printStackTrace();
        }
        CyrifenLogger.log("STORAGE - DATA", notificationLog == null ? "null" : notificationLog.toString());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotificationLog()");
    }

    /**
     * Writes the cached log as a JSON string under the same key that loadNotificationLog reads.
     */
    public static void storeNotificationLog() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeNotificationLog()");
        checkInitialized();
        CyrifenLogger.log(CyrifenLogger.NONE, "Notification log = " + notificationLog.toString());
        RealmHelper.storeSetting("state.geofenceNotificationLog", JSON.toJson(notificationLog).toString());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeNotificationLog()");
    }

    // Schedule the "start periodic fetching" work.
    static void schedule() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".schedule()");
        checkInitialized();
        WorkManager workManager = WorkManager.getInstance();

        // Cancel the work if it has been previously scheduled.
        workManager.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");

        // Calculate delay for the next run, falling back to one day.
        long syncTime = PeriodicSync.getSyncTime("cyrifen_geofences_notifications_sync_millis");
        long delayDuration = syncTime - System.currentTimeMillis();
        if (delayDuration <= 0)
            delayDuration = 86400000L;
        CyrifenLogger.log(CyrifenLogger.NONE, TAG + " should trigger around " + Configuration.LOG_TIME_FORMAT.format(new Date(System.currentTimeMillis() + delayDuration)));

        // Create the work request and schedule it.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CyrifenScheduleGeofenceNotificationsWorker.class).setInitialDelay(delayDuration, TimeUnit.MILLISECONDS).addTag("cyrifen_geofences_notifications_settings_work").build();
        workManager.enqueue(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".schedule()");
    }

    // Schedule the worker.
    static void scheduleFetch() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".scheduleFetch()");
        checkInitialized();
        WorkManager workManager = WorkManager.getInstance();
        // Cancel the work if it has been previously scheduled.
        workManager.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");
        // Create periodic work request.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CyrifenGeofenceNotificationsWorker.class, 1, TimeUnit.DAYS).setConstraints(getWorkerConstraints()).addTag("cyrifen_geofences_notifications_settings_work").build();
        // Schedule periodic work.
        workManager.enqueue(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".scheduleFetch()");
    }

    /**
     * Has no checkInitialized call, so it works before init; in-flight fetches are cancelled
     * separately by cancelNetworkRequests.
     */
    static void stop() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
        WorkManager workManager = WorkManager.getInstance();
        // Cancel periodic work.
        workManager.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    static void cancelNetworkRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    private static Constraints getWorkerConstraints() {
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }

    /**
     * The keys match the placeholders in the endpoint template; values are read fresh on each
     * call.
     */
    private HashMap<String, Object> getUrlParameters() {
        HashMap<String, Object> urlParameters = new HashMap<>();
        urlParameters.put("ad_id", AdvertisingManager.getAdId());
        urlParameters.put("language_key", CyrifenUserManager.getUserLanguage());
        return urlParameters;
    }

    private void complete(CyrifenCompletionCallback onCompleted, boolean result) {
        if(onCompleted != null)
            onCompleted.onCompleted(result);
    }

    /**
     * Logs the cached lists as one line, stopping at the first list that would push the text to
     * 1000 characters or more; the rest are left out. For example, with 990 characters built, a
     * 10-character list fails 990 + 10 + 3 < 1000 and the loop ends.
     */
    private static void logNotifications() {
        if (notifications == null) {
            CyrifenLogger.log("STORAGE - DATA", "[]");
            return;
        }
        StringBuilder log = new StringBuilder("[");
        String notificationLog;
        for (int i = 0; i < notifications.size(); i ++) {
            //noinspection ConstantConditions
            notificationLog = notifications.get(notifications.keyAt(i)).toString();
            if (log.length() + notificationLog.length() + 3 < 1000)
                log.append(", ").append(notificationLog);
            else
                break;
        }
        log.append("]");
        CyrifenLogger.log("STORAGE - DATA", log.toString());
    }
}
