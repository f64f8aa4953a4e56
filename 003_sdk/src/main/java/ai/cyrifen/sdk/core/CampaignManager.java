package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps campaign interactions in Realm and uploads them as one batch, at most once every five
 * minutes and only with GDPR consent. All state is static, so init() must run before add(),
 * upload() or the storage helpers.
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
	private static boolean isUploading;


	/**
	 * Safe to call repeatedly; only the first call in a process sets anything up.
	 */
	public static void init(@NonNull final Context context) {
		// Check if already initialised and only do this once per process
		if (isInitialized()) {
			return;
		}

		// Make sure any other SDK code logs, whatever gets called first
		CyrifenLogger.init(context);

		CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

		// Make sure the consent manager has been initialised, whatever gets called first
		ConsentManager.init(context);

		// Make sure Realm has been initialised, whatever gets called first
		RealmManager.init(context);

		// Get the multi-process storage
		storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");

		// Simple storage for campaign interactions
		campaignStorage = new SimpleRealmStorage<>(context);

		// Set up a request queue
		requestQueue = Volley.newRequestQueue(context);
	}


	private static boolean isInitialized() {
		return requestQueue != null;
	}


	private static void checkInitialized() {
		if (isInitialized()) return;
		throw new IllegalStateException(TAG + " has not yet been initialised.");
	}


	// Add interaction for this user
	public static boolean add(final CampaignInteraction interaction,
							  final CyrifenCompletionCallback callback) {
		// Throws IllegalStateException if init() has not run.
		checkInitialized();

		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".add()");
		CyrifenLogger.log(CyrifenLogger.NONE, "Interaction = " + interaction.toString());

		// Check if tracking is allowed
		if (!ConsentManagerState.Companion.isConsentAccepted(ConsentType.GDPR)) {
			CyrifenLogger.log("SDK_FLOW",
					"Tracking not allowed, won't store interaction");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".add()");
			return false;
		}

		CyrifenLogger.log("SDK_FLOW", "Adding interaction");
		campaignStorage.store(interaction);

		// The return value only means the interaction was stored; this upload may be skipped by
		// the throttle.
		upload(callback);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".add()");

		return true;
	}


	public static boolean addOfflineNotificationInteraction(final long timestampTouchPointId) {
		// Example: timestamp 1700 gives touch point "_notification_1700_" in the default group and
		// campaign.
		final CampaignInteraction interaction = new CampaignInteraction(DEFAULT_CAMPAIGN_GROUP,
				DEFAULT_CAMPAIGN,
				DEFAULT_TOUCH_POINT_PREFIX + timestampTouchPointId + DEFAULT_TOUCH_POINT_SUFFIX);

		return add(interaction, null);
	}


	public static void upload(final CyrifenCompletionCallback callback) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".upload()");

		// When nothing may be sent, the callback is still told true, so callers cannot tell a skip
		// from a real upload.
		if (!shouldUpload()) {
			CyrifenLogger.log("SDK_FLOW", TAG + " No upload allowed at this time");
			succeed(callback);
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		uploadBatch(callback);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
	}


	// Get last time we uploaded campaign
	private static long getLastUpload() {
		checkInitialized();

		final Realm realm = RealmManager.getCyrifenInstance();
		long lastUploadTimestamp = 0;

		try {
			Settings realmObject = realm.where(Settings.class).findFirst();

			// With no stored Settings row the default value is used, so the first check does not
			// depend on a saved timestamp.
			if (realmObject == null) {
				realmObject = Settings.defaultSettings();
			}

			lastUploadTimestamp = realmObject.getCampaignLastUploaded();
		} finally {
			realm.close();
		}

		return lastUploadTimestamp;
	}


	// Set last time we uploaded campaign
	private static void setLastUpload(final long uploadTimestamp) {
		checkInitialized();

		final Realm realm = RealmManager.getCyrifenInstance();

		try {
			realm.executeTransaction(r -> {
				Settings realmObject = realm.where(Settings.class).findFirst();

				// Creates the Settings row on first use; copyToRealm then stores it inside the
				// same transaction.
				if (realmObject == null) {
					realmObject = Settings.defaultSettings();
				}

				realmObject.setCampaignLastUploaded(uploadTimestamp);

				realm.copyToRealm(realmObject);
			});
		} finally {
			realm.close();
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
		}
	}


	// Check if there are interactions to upload
	private static boolean shouldUpload() {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".shouldUpload()");

		// Checked before checkInitialized(), so a pending upload returns false even on an
		// uninitialised manager.
		if (isUploading) {
			CyrifenLogger.log("SDK_FLOW", TAG + " -- No, upload is already in progress!");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		checkInitialized();

		// Never upload anything if consent hasn't been given
		if (!ConsentManagerState.Companion.isConsentAccepted(ConsentType.GDPR)) {
			CyrifenLogger.log("SDK_FLOW", TAG + " -- No, no consent given");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		// Count the stored interactions
		final Realm realm = RealmManager.getCyrifenInstance();
		final long interactionCount = realm.where(CampaignInteraction.class).count();
		realm.close();

		// If there are no interactions, there is nothing to upload
		if (interactionCount <= 0) {
			CyrifenLogger.log("SDK_FLOW", TAG + " -- No, no interactions in storage");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		// Get the last upload timestamp
		final long lastUploadTimestamp = getLastUpload();
		// A zero timestamp gives a very large diff, which passes the throttle.
		final long diff = System.currentTimeMillis() - lastUploadTimestamp;

		CyrifenLogger.log("SDK_FLOW", TAG + " Last uploaded " + (diff / 60000) + " minutes ago "
				+ "[" + diff + "ms]");

		// If it's been less than 5 minutes, don't upload yet
		if (diff < 5 * 60 * 1000) {
			CyrifenLogger.log("SDK_FLOW", TAG + " -- No, not long ago enough");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		CyrifenLogger.log("SDK_FLOW", TAG + " -- Yes");
		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");

		return true;
	}


	// Go to success state
	private static void succeed(final CyrifenCompletionCallback callback) {
		// The flag is cleared before the callback runs, so the callback can start another upload.
		isUploading = false;

		// The callback might not be passed in
		if (callback == null) {
			return;
		}

		callback.onCompleted(true);
	}


	// Go to failure state
	private static void fail(final CyrifenCompletionCallback callback) {
		isUploading = false;

		// The callback might not be passed in
		if (callback == null) {
			return;
		}

		callback.onCompleted(false);
	}


	// Upload several interactions in one batch
	private static void uploadBatch(final CyrifenCompletionCallback callback) {

		// Set before any early return; every path below ends in succeed() or fail(), which clears
		// it again.
		isUploading = true;

		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadBatch()");

		final JSONObject batchBody = getUploadBody();

		// A JSON error while building the body fails the upload and leaves the stored interactions
		// in place.
		if (batchBody == null) {
			fail(callback);
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
			return;
		}

		final HashMap<String, Object> urlParameters = getUrlParameters();
		final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				CyrifenEndpoints.POST_BATCH_INTERACT.getUrl(urlParameters),
				batchBody,
				response -> {
					// Log response
					CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consumers/:ad_id/interact",
							response,
							false);

					if (response == null) {
						CyrifenLogger.log("WARNING", "uploadBatch: response is null");
						fail(callback);
						return;
					}

					// A missing or null "data" counts as a failure, not as success.
					if (!response.has("data") || response.isNull("data")) {
						CyrifenLogger.log("ERROR", "Could not process batch interact, response "
								+ "is NULL or missing 'data' element");
						fail(callback);
						return;
					}

					// Determine whether the upload was successful (or not)
					final int uploadResultCode = response.optInt("data", 0);

					if (uploadResultCode == 1) {
						CyrifenLogger.log("SDK_FLOW", "Batch interact succeeded");

						// Clear interactions from storage and update last uploaded
						campaignStorage.clearAll(CampaignInteraction.class);
						setLastUpload(System.currentTimeMillis());

						succeed(callback);
					} else {
						CyrifenLogger.log("WARNING",
								"Batch interact failed, data is " + uploadResultCode);

						fail(callback);
					}
				},
				error -> {
					CyrifenLogger.logNetworkError(HttpMethod.POST, "consumers/:ad_id/interact", error);
					fail(callback);
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The headers are computed from the same serialised body that is sent.
				return CyrifenApi.getHeaders(storage,
						"POST", getBodyContentType(),
						CyrifenApi.getEncodedRequestBody(batchBody.toString()),
						CyrifenEndpoints.POST_BATCH_INTERACT.getPath(urlParameters));
			}
		};

		// Caching is turned off so a repeated POST is never answered from the cache.
		request.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");

			fail(callback);

			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
			return;
		}

		// Log request body before making the call
		CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id/interact", batchBody, false);

		requestQueue.add(request);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
	}


	// Get the parameters required for the url
	private static HashMap<String, Object> getUrlParameters() {
		// Get the advertising ID
		final String adId = AdvertisingManager.getAdId();

		// If there is no ad ID, return null as parameters cannot be set
		if (adId == null) {
			// Callers get null here rather than an empty map when no advertising ID exists.
			return null;
		}

		// Set parameters for the url
		final HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("ad_id", adId);

		return parameters;
	}


	// Create a JSON object for the upload data
	private static JSONObject getUploadBody() {
		// Initialise JSONObject
		final JSONObject body = new JSONObject();

		// Get interactions
		final List<CampaignInteraction> interactions =
				campaignStorage.getAll(CampaignInteraction.class);

		try {
			final JSONArray interactionData = JSON.toServerJsonObjectArray(interactions);
			body.put("interactions", interactionData);

			CyrifenLogger.log("SDK_FLOW", "Campaign data: " + interactionData.toString());
		} catch (JSONException e) {
			CyrifenLogger.log("JSON_ERROR", e.getMessage());
			// null tells uploadBatch() that no body could be built.
			return null;
		}

		return body;
	}
}
