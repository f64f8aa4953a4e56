/*
 * Keeps the locally stored server geofences in step with the backend through Volley requests on a
 * shared static queue. sync picks the path: if the storage manager reports stored geofences, it
 * POSTs the saved checksum to the status endpoint and GETs the full list only when the answer is
 * "changed". With none stored, it GETs the list straight away. Fetched geofences go to
 * CustomGeofenceStorageManager.storeServerGeofences, and the status answer's checksum is saved
 * only after that fetch reports success. Results reach the optional callback through fail and
 * succeed. init must run before sync.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenActionableCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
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

public class CustomGeofenceSyncManager {

    private static final String TAG = CustomGeofenceSyncManager.class.getSimpleName();

    private static RequestQueue requestQueue;
    /**
     * Set by stop. sync reads it to restart the queue before any new request is added.
     */
    private static boolean requestQueueStopped;
    /**
     * Opened under the same name as in CustomGeofenceStorageManager. Here it holds the last
     * geofence checksum and is passed to CyrifenApi.getHeaders.
     */
    private static MultiProcessStorage storage;

    /**
     * The storage manager is initialised first because hasGeofences depends on it. The queue is
     * created outside the initialised check, so a null queue is still filled even when storage is
     * already set.
     */
    public static void init(@NonNull Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            CustomGeofenceStorageManager.init(context);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Check whether {@link CustomGeofenceSyncManager} is initialised
     *
     * @return boolean indicating whether initialised or not
     */
    private static boolean isInitialized() {
        return storage != null;
    }

    /**
     * Check whether {@link CustomGeofenceSyncManager} is initialised and throw exception if not
     *
     * @throws IllegalStateException when {@link CustomGeofenceSyncManager} is not initialised
     */
    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * Passes calledFromWorker as false, so this variant always plans the next sync.
     */
    public static void sync(@NonNull Context context, @Nullable CyrifenActionableCallback callback) {
        sync(context, callback, false);
    }

    /**
     * Requests run asynchronously, so the callback fires later from the Volley handlers, or at
     * once with false when there is no network. The stored count picks the path: 0 stored
     * geofences means a full fetch, while 12 means a status check first.
     */
    public static void sync(@NonNull Context context, @Nullable CyrifenActionableCallback callback, boolean calledFromWorker) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".sync()");

        checkInitialized();

        // A paused Volley queue does not dispatch what is added to it, so it is restarted before
        // either request is queued.
        if (requestQueueStopped && requestQueue != null) {
            requestQueue.start();
            requestQueueStopped = false;
        }

        if (hasGeofences()) {
            CyrifenLogger.log("STORAGE", "Geofences found in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to check geofences status");

            checkGeofenceStatus(context, callback);
        } else {
            CyrifenLogger.log("STORAGE", "No geofences in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");

            fetchGeofences(context, callback);
        }

        // Planning is skipped when calledFromWorker is true, so a sync run by the worker does not
        // plan another itself.
        if (!calledFromWorker) {
            CyrifenLogger.log("SDK_FLOW", "Going to plan sync");

            GeofencesSyncWorker.planGeofencesSync();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".sync()");
    }

    /**
     * The stopped queue stays in the field, so the null checks before adding requests do not
     * replace it.
     * sync() starts it again, so a later start still syncs.
     */
    public static void stop() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");

        if (requestQueue != null) {
            CyrifenLogger.log("SDK_FLOW", "Stopping requestQueue...");

            requestQueue.stop();
            requestQueueStopped = true;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    /**
     * Without network, the callback gets false immediately and nothing is queued.
     */
    private static void checkGeofenceStatus(@NonNull Context context,
                                            @Nullable CyrifenActionableCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkGeofenceStatus()");

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available");

            fail(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkGeofenceStatus()");

            return;
        }

        final JSONObject json = new JSONObject();

        try {
            String geofenceChecksum = storage.getString("cyrifen_last_geofence_version", null);

            CyrifenLogger.log("STORAGE", "Local geofence checksum = " +
                    (geofenceChecksum == null ? "[unset]" : geofenceChecksum));

            // A missing checksum is sent as "unknown" rather than left out, so the body always
            // carries a checksum field.
            json.put("checksum", geofenceChecksum == null ? "unknown" : geofenceChecksum);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to load local geofence checksum from storage: " + e.getMessage());
        }

        JsonObjectRequest geofenceStatusRequest = new JsonObjectRequest(
                Request.Method.POST,
                CyrifenEndpoints.GET_GEOFENCES_STATE.getUrl(),
                json,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "geofences/status", response, false);

                    handleGeofenceStatusResponse(context, response, callback);
                }, error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.POST, "geofences/status", error);

                    fail(callback);
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built from the method, content type, the encoded form of the same json object
                // sent as the body, and the endpoint path, so the headers match the exact body
                // that is sent.
                return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(),
                        CyrifenApi.getEncodedRequestBody(json.toString()), CyrifenEndpoints.GET_GEOFENCES_STATE.getPath());
            }
        };

        // Caching is off, so every status check reaches the network instead of reusing an earlier
        // answer. The tag puts these requests in one group under TAG.
        geofenceStatusRequest
                .setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        // Fallback for a queue that was never created. Normally init sets it.
        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");

            requestQueue = Volley.newRequestQueue(context);
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "geofences/status", json, false);

        requestQueue.add(geofenceStatusRequest);
    }

    /**
     * Uses the same network precheck as checkGeofenceStatus. The GET has no body, so its headers
     * are built from an empty content type and the encoding of an empty string.
     */
    private static void fetchGeofences(@NonNull Context context, @NonNull CyrifenActionableCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchGeofences()");

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available");

            fail(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");

            return;
        }

        JsonArrayRequest geofencesRequest = new JsonArrayRequest(Request.Method.GET,
                CyrifenEndpoints.GET_GEOFENCES.getUrl(),
                null,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "geofences", response, false);

                    handleGeofencesResponse(context, response, callback);
                }, error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.GET, "geofences", error);

                    fail(callback);
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CyrifenApi.getHeaders(storage, "GET", "", CyrifenApi.getEncodedRequestBody(""),
                        CyrifenEndpoints.GET_GEOFENCES.getPath());
            }
        };

        geofencesRequest
                .setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");

            requestQueue = Volley.newRequestQueue(context);
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "geofences");

        requestQueue.add(geofencesRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
    }

    private static void handleGeofenceStatusResponse(@NonNull Context context, @NonNull JSONObject response,
                                                     @Nullable CyrifenActionableCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofenceStatusResponse()");

        // A missing data object, data that is not an object, and a missing status each end with
        // fail(callback).
        if ((response == null) || (!response.has("data"))) {
            CyrifenLogger.log("ERROR", "Can't process geofence state, response is NULL or missing 'data' element");

            fail(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");

            return;
        }

        // Final so the inner callback can still read the checksum after the fetch completes.
        final JSONObject data;

        try {
            data = response.getJSONObject("data");
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence state: " + e.getMessage());

            fail(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");

            return;
        }

        if ((data == null) || (!data.has("status"))) {
            CyrifenLogger.log("ERROR", "'data' element is NULL or missing 'status' attribute");

            fail(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");

            return;
        }

        try {
            String status = data.getString("status");

            // Any status other than "changed" counts as unchanged and reports success without
            // fetching.
            if ("changed".equals(status)) {
                CyrifenLogger.log("SDK_FLOW", "Geofences have been updated on the server");
                CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");

                // The wrapper saves the new checksum only after a successful fetch, then reports
                // to the caller's callback. It also forwards any permission prompt unchanged.
                fetchGeofences(context, new CyrifenActionableCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        if (!success) {
                            // keep the old checksum, so the next sync fetches again
                            fail(callback);
                            return;
                        }
                        try {
                            // If the status answer had no checksum, the JSONException is logged,
                            // the stored checksum stays as it was, and the caller still gets
                            // success.
                            String geofenceChecksum = data.getString("checksum");

                            CyrifenLogger.log("SDK_FLOW", "Setting local geofences checksum to "
                                    + geofenceChecksum);

                            storage.setValue("cyrifen_last_geofence_version", geofenceChecksum)
                                    .commit();
                        } catch (JSONException e) {
                            CyrifenLogger.log("JSON_ERROR", "Failed to set local geofence checksum: " +
                                    e.getMessage());
                        }

                        succeed(callback);
                    }

                    @Override
                    public void onActionPotentiallyRequired(boolean askUserForLocationPermission) {
                        if (callback != null) {
                            callback.onActionPotentiallyRequired(askUserForLocationPermission);
                        }
                    }
                });
            } else {
                CyrifenLogger.log("SDK_FLOW", "Geofences have not been updated on the server");

                succeed(callback);
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence status: " + e.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
    }

    /**
     * An empty array reports success without touching storage, so the existing geofences are kept.
     * Items that are not JSON objects are logged and skipped; for example, an array of 5 with one
     * bad item passes 4 geofences on. storeServerGeofences returns nothing, so succeed is called
     * after it whatever its outcome.
     */
    private static void handleGeofencesResponse(@NonNull Context context, @NonNull JSONArray response,
                                                @Nullable CyrifenActionableCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofencesResponse()");

        // Items are mapped with Gson, so JSON field names must match CyrifenGeofence's fields.
        final Gson gson = new Gson();
        final int numberOfGeofences = response.length();

        if (numberOfGeofences == 0) {
            CyrifenLogger.log("STORAGE", "No geofences to store");

            succeed(callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeGeofences()");

            return;
        }

        CyrifenLogger.log("DATABASE", "Storing " + numberOfGeofences + " geofences");

        List<CyrifenGeofence> geofences = new ArrayList<>(numberOfGeofences);

        for (int i = 0; i < numberOfGeofences; i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);

                CyrifenGeofence geofence = gson.fromJson(jsonObject.toString(), CyrifenGeofence.class);

                geofences.add(geofence);
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parce geofences response: " + e.getMessage());
            }
        }

        CustomGeofenceStorageManager.storeServerGeofences(geofences);
        succeed(callback);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofencesResponse()");
    }

    /**
     * Any error reading the count yields 0, which sends sync down the full-fetch path.
     */
    private static boolean hasGeofences() {
        return CustomGeofenceStorageManager.getStoredGeofenceCount() > 0;
    }

    /**
     * Does nothing when there is no callback, so a sync without one still runs but reports
     * nothing.
     */
    private static void fail(@Nullable CyrifenActionableCallback callback) {
        if (callback == null) {
            return;
        }

        callback.onCompleted(false);
    }

    private static void succeed(@Nullable CyrifenActionableCallback callback) {
        if (callback == null) {
            return;
        }

        callback.onCompleted(true);
    }
}
