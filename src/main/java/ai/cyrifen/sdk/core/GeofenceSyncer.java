/*
 * Keeps the device's stored custom geofences in step with the backend over Volley. sync() takes
 * one of two paths. With geofences already stored, it posts the stored checksum to the status
 * endpoint and fetches again only when the reply says "changed". With none stored, it fetches the
 * full list directly. Fetched geofences are mapped with Gson and handed to
 * CustomGeofenceStorageManager, and a new checksum is saved only after a refetch triggered by
 * "changed" succeeds. Storage and the request queue are static and shared by every call, so init()
 * must run before sync(), and stop() pauses the queue until the next sync().
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.enums.GeofenceEventType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceSyncer {

    /**
     * Prefixes this class's log lines and its not-initialised error, and is set as the tag on
     * every Volley request queued here.
     */
    private static final String TAG = "s";

    // ----------------------------------------------------------
    // STORAGE
    // ----------------------------------------------------------

    private static final String STORAGE_NAME = "cyrifen_multi_process_storage";

    /**
     * Also serves as the initialisation flag: isInitialised() checks only that it is non-null, and
     * init() assigns it after the managers it depends on.
     */
    private static MultiProcessStorage storage;

    // ----------------------------------------------------------
    // REQUEST QUEUE
    // ----------------------------------------------------------

    private static RequestQueue requestQueue;
    /**
     * Set by stop() and cleared by sync() once it has restarted the queue; init() never resets it,
     * so only sync() brings a stopped queue back.
     */
    private static boolean requestQueueStopped;

    // ----------------------------------------------------------
    // PUBLIC INTERFACE
    // ----------------------------------------------------------

    public static void init(Context context) {
        // Everything inside is skipped once storage is set. Storage is assigned last, so if a
        // manager's init throws, storage stays null and the next init() retries the whole chain.
        if (!isInitialised()) {
            // Initialise in order of dependency
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            CyrifenSettingsManager.init(context);
            CustomGeofenceStorageManager.init(context);

            // Initialise the storage
            storage = MultiProcessStorage.getStorage(context, STORAGE_NAME);
        }

        // Initialise the request queue
        if (requestQueue == null) {
            // Built outside the initialised check, so a queue that is still null is created even
            // when storage already exists; the two network methods repeat this fallback before
            // adding a request.
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    private static boolean isInitialised() {
        return storage != null;
    }

    private static void assertInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    public static void syncGeofences(Context context, CyrifenCompletionCallback listener) {
        sync(context, listener, false);
    }

    public static void sync(Context context, CyrifenCompletionCallback listener, boolean plan) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".sync()");

        // Throws IllegalStateException before any network work or scheduling when init() has not
        // yet set storage.
        assertInitialised();

        // A queue stopped by stop() runs again, so a later sync still reaches the server
        if (requestQueueStopped && requestQueue != null) {
            requestQueue.start();
            requestQueueStopped = false;
        }

        // A stored count of 0 means there is nothing for a checksum to describe, so the full list
        // is fetched instead of asking for status.
        if (hasGeofencesInStorage()) {
            CyrifenLogger.log("STORAGE", "Geofences found in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to check geofences status");
            checkGeofenceStatus(context, listener);
        } else {
            CyrifenLogger.log("STORAGE", "No geofences in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");
            fetchGeofences(context, listener);
        }

        // syncGeofences() passes false, so it always schedules GeofencesSyncWorker, while callers
        // passing true skip scheduling. This runs as soon as the request is queued, before any
        // reply arrives.
        if (!plan) {
            CyrifenLogger.log("SDK_FLOW", "Going to plan sync");
            GeofencesSyncWorker.planGeofencesSync();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".sync()");
    }

    public static void stop() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
        if (requestQueue != null) {
            CyrifenLogger.log("SDK_FLOW", "Stopping requestQueue...");
            // Only Volley's dispatchers are stopped; the flag lets the next sync() restart this
            // same queue rather than build a new one.
            requestQueue.stop();
            requestQueueStopped = true;
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    // ----------------------------------------------------------
    // NETWORK CALLS
    // ----------------------------------------------------------

    // Gets the status of the device's stored geofences (according to the backend) and based on this doesn't do
    // anything or fetches new geofences
    private static void checkGeofenceStatus(Context context, CyrifenCompletionCallback listener) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkGeofenceStatus()");

        // Without a network the listener is failed at once and nothing is queued, so here the
        // callback runs synchronously inside sync().
        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            notifyFailure(listener);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkGeofenceStatus()");
            return;
        }

        JSONObject jsonRequest = new JSONObject();

        try {
            // Read geofence checksum from storage, send it along with the request
            String geofenceChecksum = storage.getString("cyrifen_last_geofence_version", null);
            CyrifenLogger.log("STORAGE", "Local geofence checksum = " + ((geofenceChecksum == null) ? "[unset]" : geofenceChecksum));
            jsonRequest.put("checksum", (geofenceChecksum == null) ? "unknown" : geofenceChecksum);
        } catch (JSONException e) {
            // Failing to put values into the JSONObject can't happen
            // But Java forces us to handle the exception ...
            CyrifenLogger.log("JSON_ERROR", "Failed to load local geofence checksum from storage: " + e.getMessage());
        }

        // A successful reply goes to handleGeofenceStatusResponse. Any Volley error reports
        // failure to the listener once defaultRetryPolicy gives up.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                CyrifenEndpoints.GET_GEOFENCES_STATE.getUrl(),
                jsonRequest,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "geofences/status", response, false);
                    handleGeofenceStatusResponse(context, response, listener);
                }, error -> {
            CyrifenLogger.logNetworkError(HttpMethod.POST, "geofences/status", error);
            notifyFailure(listener);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String contentType = getBodyContentType();
                // Volley's JsonObjectRequest sends jsonRequest.toString() as the body, so hashing
                // that same string keeps the hash passed to CyrifenApi.getHeaders in line with the
                // body actually sent.
                String requestBody = jsonRequest.toString();
                String bodyContentHash = CyrifenApi.getEncodedRequestBody(requestBody);
                String path = CyrifenEndpoints.GET_GEOFENCES_STATE.getPath();
                return CyrifenApi.getHeaders(storage, "POST", contentType, bodyContentHash, path);
            }
        };

        // With caching off, Volley cannot answer from its cache, so each status check reaches the
        // server.
        jsObjRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            // This should never happen
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(context);
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "geofences/status", jsonRequest, false);
        requestQueue.add(jsObjRequest);
    }

    private static void fetchGeofences(Context context, @NonNull CyrifenCompletionCallback listener) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchGeofences()");

        // Null settings do not block the fetch. Only settings that exist and report the SDK
        // disabled skip it, and that skip is reported to the listener as success.
        if (CyrifenSettingsManager.getSettings() != null && !CyrifenSettingsManager.getSettings().isSdkEnabled()) {
            CyrifenLogger.log("SDK_FLOW", "Not fetching custom geofences: Geofencing is disabled");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
            notifysuccess(listener);
            return;
        }

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            notifyFailure(listener);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
            return;
        }

        // A GET with no body. The reply must be a JSON array, which handleGeofencesResponse maps
        // and stores.
        JsonArrayRequest jsObjArrayRequest = new JsonArrayRequest(Request.Method.GET,
                CyrifenEndpoints.GET_GEOFENCES.getUrl(),
                null,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "geofences", response, false);
                    handleGeofencesResponse(context, response, listener);
                }, error -> {
            CyrifenLogger.logNetworkError(HttpMethod.GET, "geofences", error);
            notifyFailure(listener);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // With no body, both the content type and the hashed string are empty, matching
                // what this GET sends.
                String contentType = "";
                String requestBody = "";
                String bodyContentHash = CyrifenApi.getEncodedRequestBody(requestBody);
                String path = CyrifenEndpoints.GET_GEOFENCES.getPath();
                return CyrifenApi.getHeaders(storage, "GET", contentType, bodyContentHash, path);
            }
        };

        jsObjArrayRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            // This should never happen
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");
            requestQueue = Volley.newRequestQueue(context);
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "geofences");
        requestQueue.add(jsObjArrayRequest);


        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
    }

    // ----------------------------------------------------------
    // RESPONSE HANDLING
    // ----------------------------------------------------------

    private static void handleGeofenceStatusResponse(Context context, JSONObject response, CyrifenCompletionCallback listener) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofenceStatusResponse()");

        // This is a no-op once initialised. It makes sure storage is set before the reply is used,
        // because this callback runs later than the sync() that queued the request.
        init(context);

        JSONObject data;

        // A null response or a missing "data" key ends in failure. A "data" value that is not an
        // object fails through the catch below.
        if (response != null && response.has("data")) {
            try {
                data = response.getJSONObject("data");
            } catch (JSONException e) {
                // Only triggered if the key 'data' has a non-JSONObject associated
                CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence state: " + e.getMessage());
                notifyFailure(listener);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
                return;
            }
        } else {
            // Status response was null or missing data
            CyrifenLogger.log("ERROR", "Can't process geofence state, response is NULL or missing 'data' element");
            notifyFailure(listener);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
            return;
        }

        if (data != null && data.has("status")) {
            try {
                String status = data.getString("status");
                // Only the exact string "changed" triggers a refetch. Any other status string
                // counts as up to date and reports success.
                if ("changed".equals(status)) {
                    // Remote geofence list has been updated
                    CyrifenLogger.log("SDK_FLOW", "Geofences have been updated on the server");
                    CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");
                    // The wrapping callback means the caller's listener is called once, after the
                    // refetch ends, not when the status reply arrives.
                    fetchGeofences(context, new CyrifenCompletionCallback() {
                        @Override
                        public void onCompleted(boolean success) {
                            if (!success) {
                                // keep the old checksum, so the next sync fetches again
                                notifyFailure(listener);
                                return;
                            }
                            try {
                                // data is the object captured from the status reply, so the
                                // checksum saved is the one sent alongside "changed". If it has no
                                // "checksum", the old value stays and success is still reported.
                                String checksum = data.getString("checksum");
                                CyrifenLogger.log("SDK_FLOW", "Setting local geofences checksum to " + checksum);
                                storage.setValue("cyrifen_last_geofence_version", checksum).commit();
                            } catch (JSONException e) {
                                CyrifenLogger.log("JSON_ERROR", "Failed to set local geofence checksum: " + e.getMessage());
                            }
                            notifysuccess(listener);
                        }
                    });
                } else {
                    // Remote geofence list hasn't been updated
                    CyrifenLogger.log("SDK_FLOW", "Geofences have not been updated on the server");
                    notifysuccess(listener);
                }
            } catch (JSONException e) {
                // Triggered if 'status' can't be read as a String
                CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence status: " + e.getMessage());
            }
        } else {
            CyrifenLogger.log("ERROR", "'data' element is NULL or missing 'status' attribute");
            notifyFailure(listener);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
            return;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
    }

    private static void handleGeofencesResponse(Context context, JSONArray response, CyrifenCompletionCallback listener) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofencesResponse()");

        // The array reply also arrives after sync() has returned, so init() again makes sure
        // storage is set first.
        init(context);

        Gson gson = new Gson();

        int numberOfGeofences = response.length();

        // An empty array reports success without calling storeServerGeofences, so geofences
        // already stored are left as they were.
        if (numberOfGeofences == 0) {
            CyrifenLogger.log("STORAGE", "No geofences to store");
            notifysuccess(listener);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeGeofences()");
            return;
        }

        CyrifenLogger.log("DATABASE", "Storing " + numberOfGeofences + " geofences");

        // The list is sized for every element, but elements that are not JSON objects are skipped,
        // so it can end up shorter: an array of 3 holding one number stores 2 geofences.
        List<CyrifenGeofence> mapped = new ArrayList<>(numberOfGeofences);

        for (int i = 0; i < numberOfGeofences; ++i) {

            try {
                JSONObject jsonGeofence = response.getJSONObject(i);

                // Map the json object to the model using Gson
                CyrifenGeofence cyrifenGeofence = gson.fromJson(jsonGeofence.toString(), CyrifenGeofence.class);
                mapped.add(cyrifenGeofence);

            } catch (JSONException e) {
                // Triggered if the element at index i is not a JSON object
                CyrifenLogger.log("JSON_ERROR", "Failed to parse geofences response: " + e.getMessage());
            }

        }

        // This only logs a breakdown by type and does not filter, so geofences with an
        // unrecognised type are stored too.
        logGeofenceTypes(mapped);

        // The whole mapped list is handed over in one call, after the breakdown is logged.
        CustomGeofenceStorageManager.storeServerGeofences(mapped);

        notifysuccess(listener);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofencesResponse()");
    }

    // ----------------------------------------------------------
    // LOG
    // ----------------------------------------------------------

    private static void logGeofenceTypes(List<CyrifenGeofence> geofenceList) {
        List<CyrifenGeofence> enterGeofences = new ArrayList<>();
        List<CyrifenGeofence> dwellGeofences = new ArrayList<>();
        List<CyrifenGeofence> exitGeofences = new ArrayList<>();
        List<CyrifenGeofence> invalidGeofences = new ArrayList<>();

        // The checks run ENTER, then DWELL, then EXIT, and the first match wins, so each geofence
        // lands in exactly one list.
        for (CyrifenGeofence geofence : geofenceList) {
            if (GeofenceEventType.ENTER.matches(geofence.getType())) {
                enterGeofences.add(geofence);
            } else if (GeofenceEventType.DWELL.matches(geofence.getType())) {
                dwellGeofences.add(geofence);
            } else if (GeofenceEventType.EXIT.matches(geofence.getType())) {
                exitGeofences.add(geofence);
            } else {
                invalidGeofences.add(geofence);
            }
        }

        CyrifenLogger.log("SDK_FLOW", "-- Of which " + enterGeofences.size() + " are ENTER geofences:");
        for (CyrifenGeofence geofence : enterGeofences) {
            CyrifenLogger.log(CyrifenLogger.NONE, "-- -- " + geofence.toString());
        }

        CyrifenLogger.log("SDK_FLOW", "-- Of which " + dwellGeofences.size() + " are DWELL geofences:");
        for (CyrifenGeofence geofence : dwellGeofences) {
            CyrifenLogger.log(CyrifenLogger.NONE, "-- -- " + geofence.toString());
        }

        CyrifenLogger.log("SDK_FLOW", "-- Of which " + exitGeofences.size() + " are EXIT geofences:");
        for (CyrifenGeofence geofence : exitGeofences) {
            CyrifenLogger.log(CyrifenLogger.NONE, "-- -- " + geofence.toString());
        }

        // The invalid group is logged only when non-empty, under WARNING. The three known groups
        // are always logged, even with a count of 0.
        if (!invalidGeofences.isEmpty()) {
            CyrifenLogger.log("WARNING", "-- Of which " + invalidGeofences.size() + " are invalid geofences:");
            for (CyrifenGeofence geofence : invalidGeofences) {
                CyrifenLogger.log(CyrifenLogger.NONE, "-- -- " + geofence.toString());
            }
        }
    }

    // ----------------------------------------------------------
    // HELPERS
    // ----------------------------------------------------------

    private static boolean hasGeofencesInStorage() {
        // Decides sync()'s path: a count above 0 leads to a checksum status check, 0 leads to a
        // full fetch.
        return (CustomGeofenceStorageManager.getStoredGeofenceCount() > 0);
    }

    // ----------------------------------------------------------
    // CUSTOM LISTENER
    // ----------------------------------------------------------

    private static void notifyFailure(CyrifenCompletionCallback listener) {
        // A null listener is allowed; the outcome is then dropped. Every completion in this class
        // goes through this method or notifysuccess.
        if (listener == null) {
            return;
        }
        listener.onCompleted(false);
    }

    private static void notifysuccess(CyrifenCompletionCallback listener) {
        if (listener == null) {
            return;
        }
        listener.onCompleted(true);
    }

}
