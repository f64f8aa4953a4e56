package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder that stores campaign interactions in Realm and uploads them as one batch. Uploads
 * happen at most once every 5 minutes, and only with GDPR consent. init() must run before add() or
 * upload(), or checkInitialized() throws.
 */
public class CampaignManager {

    private static final String TAG = CampaignManager.class.getSimpleName();
    private static final String DEFAULT_CAMPAIGN_GROUP = "_default_";
    private static final String DEFAULT_CAMPAIGN = "_default_";
    private static final String DEFAULT_TOUCH_POINT_PREFIX = "_notification_";
    private static final String DEFAULT_TOUCH_POINT_SUFFIX = "_";
    private static MultiProcessStorage storage;
    private static SimpleRealmStorage<CampaignInteraction> campaignStorage;
    private static RequestQueue requestQueue;
    private static boolean isUploading = false;

    public static void init(@NonNull Context context) {
        // Don't use checkInitialized(), we are initializing...
        if (isInitialized()) {
            return;
        }

        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

        ConsentManager.init(context);
        RealmManager.init(context);
        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        campaignStorage = new SimpleRealmStorage<>(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * requestQueue is the last field set in init(), so a non-null value means init() finished.
     */
    private static boolean isInitialized() {
        return requestQueue != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    public static boolean add(final CampaignInteraction interaction, final CyrifenCompletionCallback callback) {
        checkInitialized();
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".add()");
        CyrifenLogger.log(CyrifenLogger.NONE, "Interaction = " + interaction.toString());

        // Without consent the interaction is dropped and the callback is never called. The false
        // return value is the only signal.
        if (!ConsentManagerState.Companion.isConsentAccepted(ConsentType.GDPR)) {
            CyrifenLogger.log("SDK_FLOW", "Tracking not allowed, won't store interaction");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".add()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "Adding interaction");
        // The interaction stays in Realm until a batch containing it is confirmed by the server,
        // even if this upload is deferred.
        campaignStorage.store(interaction);

        upload(callback);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".add()");
        return true;
    }

    /**
     * With notificationId 42 this builds campaign "_default_", group "_default_" and touchPoint
     * "_notification_42_", following the constructor's argument order.
     */
    public static boolean addOfflineNotificationInteraction(final long notificationId) {
        CampaignInteraction interaction = new CampaignInteraction(
                DEFAULT_CAMPAIGN,
                DEFAULT_TOUCH_POINT_PREFIX + notificationId + DEFAULT_TOUCH_POINT_SUFFIX,
                DEFAULT_CAMPAIGN_GROUP
        );

        return add(interaction, null);
    }

    public static void upload(final CyrifenCompletionCallback callback) {
        upload(false, callback);
    }

    public static void upload(final boolean calledFromWorker, final CyrifenCompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".upload()");

        // A refused upload still reports success to the callback, because deferral is not treated
        // as failure. Only callers outside the worker schedule a retry, so the worker does not
        // keep rescheduling itself.
        if (!shouldUpload()) {
            CyrifenLogger.log("SDK_FLOW", TAG + " No upload allowed at this time");
            // A batch underway keeps its flag: only its own response clears it
            final boolean uploading = isUploading;
            succeed(callback);
            isUploading = uploading;
            if (!calledFromWorker) {
                scheduleCampaignUploadWorker();
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        uploadBatch(callback);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
    }

    private static void scheduleCampaignUploadWorker() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".scheduleCampaignUploadWorker()");

        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null) {
            CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".scheduleCampaignUploadWorker()");
            return;
        }
        // Cancelling first keeps at most one pending retry. Each refused call pushes the retry
        // another 5 minutes out.
        workManager.cancelAllWorkByTag("cyrifen_upload_campaign_work");

        // Retry after 5 minutes
        OneTimeWorkRequest campaignUploadWorkRequest = new OneTimeWorkRequest.Builder(CampaignUploadWorker.class)
                .setInitialDelay(300000L, TimeUnit.MILLISECONDS)
                .addTag("cyrifen_upload_campaign_work")
                .build();

        workManager.enqueue(campaignUploadWorkRequest);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".scheduleCampaignUploadWorker()");
    }

    /**
     * When no Settings row exists yet, the value comes from Settings.defaultSettings().
     */
    private static long getLastUpload() {
        checkInitialized();

        // try-with-resources closes the Realm instance on every return path.
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            Settings campaignSettings = realm.where(Settings.class).findFirst();
            if (campaignSettings == null) {
                campaignSettings = Settings.defaultSettings();
            }

            return campaignSettings.getCampaignLastUploaded();

        }
    }

    private static void setLastUpload(final long lastUpload) {
        checkInitialized();

        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> {
                // If no Settings row exists, a default one is built, updated and copied into
                // Realm.
                Settings campaignSettings = realm.where(Settings.class).findFirst();
                if (campaignSettings == null) {
                    campaignSettings = Settings.defaultSettings();
                }

                campaignSettings.setCampaignLastUploaded(lastUpload);

                realm.copyToRealm(campaignSettings);

            });
        } finally {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
        }
    }

    /**
     * Everything in storage goes into one batch. No size limit is applied here.
     */
    private static List<CampaignInteraction> getCurrentInteractions() {
        return campaignStorage.getAll(CampaignInteraction.class);
    }

    private static void deleteInteractions(final List<CampaignInteraction> interactions) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".deleteInteractions()");
        CyrifenLogger.log(CyrifenLogger.NONE, "Deleting " + interactions.size() + " interactions");

        // Rows are matched by timestamp alone. Any stored interaction with the same millisecond
        // timestamp as an uploaded one is deleted too.
        final ArrayList<Long> interactionsTimestamps = new ArrayList<>();
        for (CampaignInteraction interaction : interactions) {
            interactionsTimestamps.add(interaction.timestamp);
        }

        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> transactionRealm.where(CampaignInteraction.class)
                    .in(CampaignInteraction.RealmKeys.TIMESTAMP, interactionsTimestamps.toArray(new Long[0]))
                    .findAll()
                    .deleteAllFromRealm());
        } finally {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".deleteInteractions()");
        }
    }

    private static boolean shouldUpload() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".shouldUpload()");

        // Checked before checkInitialized(), so an in-progress upload refuses without touching
        // storage.
        if (isUploading) {
            CyrifenLogger.log("SDK_FLOW", TAG + " -- No, upload is already in progress!");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
            return false;
        }

        checkInitialized();

        if (!ConsentManagerState.Companion.isConsentAccepted(ConsentType.GDPR)) {
            CyrifenLogger.log("SDK_FLOW", TAG + " -- No, no consent given");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
            return false;
        }

        Realm realm = RealmManager.getCyrifenInstance();
        final long interactionCount = realm.where(CampaignInteraction.class).count();
        realm.close();

        if (interactionCount <= 0) {
            CyrifenLogger.log("SDK_FLOW", TAG + " -- No, no interactions in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
            return false;
        }

        final long lastUpdate = getLastUpload();

        // For example, an upload 4 minutes ago gives 240000 ms, which is below 300000, so this
        // call is refused.
        final long millisSinceLastUpload = System.currentTimeMillis() - lastUpdate;

        CyrifenLogger.log("SDK_FLOW", TAG + " Last uploaded " + millisSinceLastUpload / 60000 + " minutes ago [" + millisSinceLastUpload + "ms]");

        // At most one upload every 5 minutes
        if (millisSinceLastUpload < 300000L) {
            CyrifenLogger.log("SDK_FLOW", TAG + " -- No, not long ago enough");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", TAG + " -- Yes");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
        return true;
    }

    private static void succeed(final CyrifenCompletionCallback callback) {
        isUploading = false;
        if (callback == null) {
            return;
        }
        callback.onCompleted(true);
    }

    private static void fail(final CyrifenCompletionCallback callback) {
        isUploading = false;
        if (callback == null) {
            return;
        }
        callback.onCompleted(false);
    }

    private static void uploadBatch(final CyrifenCompletionCallback callback) {
        // Set before any work so that concurrent upload() calls are refused. Every exit path must
        // go through succeed() or fail() to clear it again.
        isUploading = true;
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadBatch()");

        final List<CampaignInteraction> interactions = getCurrentInteractions();

        final JSONObject requestBody = getUploadBody(interactions);
        if (requestBody == null) {
            fail(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
            return;
        }

        final HashMap<String, Object> urlParameters = getUrlParameters();
        JsonObjectRequest batchInteractRequest = new JsonObjectRequest(
                Request.Method.POST,
                CyrifenEndpoints.POST_BATCH_INTERACT.getUrl(urlParameters),
                requestBody,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consumers/:ad_id/interact", response, false);

                    if (response == null) {
                        CyrifenLogger.log("WARNING", "uploadBatch: response is null");
                        fail(callback);
                        return;
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        CyrifenLogger.log("ERROR", "Could not process batch interact, response is NULL or missing 'data' element");
                        fail(callback);
                        return;
                    }

                    // Only the integer 1 counts as success. A non-numeric "data" value becomes 0
                    // and fails.
                    final int data = response.optInt("data", 0);
                    if (data != 1) {
                        CyrifenLogger.log("WARNING", "Batch interact failed, data is " + data);
                        fail(callback);
                        return;
                    }

                    CyrifenLogger.log("SDK_FLOW", "Batch interact succeeded");

                    // Rows are deleted only after the server confirms. On any failure they stay
                    // for the next attempt. The upload time is recorded only on success, so
                    // failures do not push back the 5-minute window.
                    deleteInteractions(interactions);
                    setLastUpload(System.currentTimeMillis());

                    succeed(callback);
                },
                error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.POST, "consumers/:ad_id/interact", error);
                    fail(callback);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are derived from the same body and path as the request itself. Any
                // change to either must keep them in sync.
                return CyrifenApi.getHeaders(
                        storage,
                        "POST",
                        getBodyContentType(),
                        CyrifenApi.getEncodedRequestBody(requestBody.toString()),
                        CyrifenEndpoints.POST_BATCH_INTERACT.getPath(urlParameters)
                );
            }
        };

        batchInteractRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
            fail(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
            return;
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id/interact", requestBody, false);

        requestQueue.add(batchInteractRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
    }

    /**
     * Returns null when no advertising ID is available yet.
     */
    private static HashMap<String, Object> getUrlParameters() {
        final String adId = AdvertisingManager.getAdId();
        if (adId == null) {
            return null;
        }

        HashMap<String, Object> urlParameters = new HashMap<>();
        urlParameters.put("ad_id", adId);

        return urlParameters;
    }

    private static JSONObject getUploadBody(final List<CampaignInteraction> data) {
        JSONObject batchInteractBody = new JSONObject();

        try {
            // An empty list yields an empty "interactions" array, not null.
            JSONArray interactionsJsonArray = JSON.toServerJsonObjectArray(data);
            batchInteractBody.put("interactions", interactionsJsonArray);

            CyrifenLogger.log("SDK_FLOW", "Campaign data: " + interactionsJsonArray.toString());

            return batchInteractBody;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", e.getMessage());
        }

        return null;
    }
}
