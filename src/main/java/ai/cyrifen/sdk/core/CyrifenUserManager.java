package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.callbacks.CyrifenResultCallback;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.CyrifenLanguage;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.CyrifenManager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class managing user storage and behaviour.
 */
public class CyrifenUserManager {

	private static final String TAG = CyrifenUserManager.class.getSimpleName();

	// Volley
	@SuppressWarnings("FieldCanBeLocal")
	private static RequestQueue requestQueue;

	// Storage
	@SuppressWarnings("FieldCanBeLocal")
	private static MultiProcessStorage storage;

	// User data
	private static CyrifenUser user;

	// JSON request body params
	private static final String JSON_REQUEST_BODY_PARAM_GROUP = "group";
	private static final String JSON_REQUEST_BODY_PARAM_CAMPAIGN = "campaign";
	private static final String JSON_REQUEST_BODY_PARAM_TOUCHPOINT = "touchpoint";

	// JSON response body params
	private static final String JSON_RESPONSE_ROOT = "data";
	private static final String JSON_RESPONSE_BODY_INSERTED_AT = "inserted_at";

	/**
	 * Initializes the user manager. Needs to be invoked once before any call in this class.
	 *
	 * @param context application context
	 */
	public static void init(@NonNull Context context) {
		// Initialisation is keyed on storage alone, so calling init again never replaces the
		// logger or storage. It only rebuilds the request queue if that is still null.
		if (!isInitialized()) {
			// Initialise logger
			CyrifenLogger.init(context);
			CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

			// Initialise storage
			storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");

			// Create a RequestQueue for Volley
			requestQueue = Volley.newRequestQueue(context);
		} else if (requestQueue == null) {
			// Storage is already set here, so only the missing queue is created and the existing
			// storage instance is kept.
			requestQueue = Volley.newRequestQueue(context);
		}
	}

	private static boolean isInitialized() {
		return storage != null;
	}

	private static void checkInitialized() {
		if (!isInitialized()) {
			throw new IllegalStateException("CyrifenUserManager has not yet been initialised.");
		}
	}

	/**
	 * Loads locally stored individual.
	 */
	private static void load() {
		checkInitialized();
		String jsonString = storage.getString("cyrifen_user", "");
		if (jsonString != null && !jsonString.isEmpty()) {
			try {
				// If parsing fails, the field keeps whatever user it held before, which is null if
				// no load has succeeded yet. It is not reset to a new user.
				user = CyrifenUser.fromJson(jsonString);
			} catch (JSONException e) {
				CyrifenLogger.log("JSON_ERROR", TAG + ".load(): " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			// An empty or absent entry yields a fresh user that exists only in memory until
			// store() writes it.
			user = new CyrifenUser();
		}
	}

	/**
	 * Stores local individual data.
	 */
	private static void store() {
		checkInitialized();
		if (user == null) {
			// Removing the key means the next load() sees an empty string and builds a fresh user.
			storage.remove("cyrifen_user").commit();
		} else {
			storage.setValue("cyrifen_user", user.toJson().toString()).commit();
		}
	}

	/**
	 * Returns stored user data or a new one if nothing was stored.
	 *
	 * @return {@link CyrifenUser}
	 */
	public static CyrifenUser getUser() {
		checkInitialized();
		// Storage is re-read on every call, so the static field never serves a value older than
		// what is stored.
		load();
		return user;
	}

	/**
	 * Returns the currently stored language or the system default if unable.
	 *
	 * @return current language
	 */
	public static String getUserLanguage() {
		CyrifenUser user = getUser();
		if (user != null && user.language != null) {
			return user.language.getCode();
		}
		// The fallback uses the Locale.toString() form, for example "en_US" for English in the US,
		// so its format can differ from a stored language code.
		return Locale.getDefault().toString();
	}

	/**
	 * Stores locally, language settings for the individual.
	 *
	 * @param language {@link CyrifenLanguage}
	 */
	public static void setLanguage(CyrifenLanguage language) {
		// Load local user
		load();

		// Check user nulls
		if (user == null) {
			// The user can only be null here when the stored JSON failed to parse.
			user = new CyrifenUser();
		} else if (user.language == language) {
			// An unchanged language returns early and skips the storage write.
			return;
		}

		// Update user
		user.language = language;
		store();
	}

	/**
	 * Records an individual interaction and uploads it.
	 *
	 * @param group       target group for message
	 * @param campaign    content for message
	 * @param touchpoint  location of message
	 * @param callback    {@link CyrifenCompletionCallback} to respond to with success and failure.
	 */
	public static void interact(String group, String campaign, String touchpoint, CyrifenCompletionCallback callback) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".interact()");
		checkInitialized();

		// Check for consent
		try {
			// In both early returns the callback is never invoked, so callers must not wait on it
			// for completion.
			if (CyrifenManager.INSTANCE.check(ConsentType.GDPR)) {
				return;
			}
		} catch (IllegalStateException e) {
			return;
		}

		// Init HTTP request parameters
		HashMap<String, Object> urlParameters = getUrlParameters();
		final JSONObject requestBody = new JSONObject();

		// Collect user metadata
		try {
			requestBody.put(JSON_REQUEST_BODY_PARAM_GROUP, group);
			requestBody.put(JSON_REQUEST_BODY_PARAM_CAMPAIGN, campaign);
			requestBody.put(JSON_REQUEST_BODY_PARAM_TOUCHPOINT, touchpoint);
		} catch (JSONException e) {
			CyrifenLogger.log("JSON_ERROR", TAG + ".interact(): " + e.getMessage());
			e.printStackTrace();
		}

		// Initialise POST request
		final JsonObjectRequest interactRequest = new JsonObjectRequest(Request.Method.POST, CyrifenEndpoints.POST_INTERACT.getUrl(urlParameters), requestBody,
				response -> {
					CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consumers/:ad_id/interact", response, false);

					// Parse response
					boolean result = false;
					if (response != null) {
						try {
							// A missing data object or missing inserted_at gives false. A data
							// value that is not an object throws, is logged, and also gives false.
							result = response.has(JSON_RESPONSE_ROOT) && response.getJSONObject(JSON_RESPONSE_ROOT).has(JSON_RESPONSE_BODY_INSERTED_AT);
						} catch (JSONException e) {
							CyrifenLogger.log("JSON_ERROR", "Could not parse response: " + e.getMessage());
						}
					}

					// Respond with the result
					// success if the insertion date is present
					if (callback != null) {
						callback.onCompleted(result);
					}
				},
				error -> {
					CyrifenLogger.logNetworkError(HttpMethod.POST, "consumers/:ad_id/interact", error);
					if (callback != null) {
						callback.onCompleted(false);
					}
				}) {
			/**
			 * Passes the request headers.
			 *
			 * @return map of HTTP headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The header values are computed from the same JSON text that is sent as the body
				// and from the same URL parameters as the request URL.
				return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(requestBody.toString()), CyrifenEndpoints.POST_INTERACT.getPath(urlParameters));
			}
		};

		// Request set up
		interactRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		// Make request
		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".interact()");
			return;
		}

		// Log request and make it
		CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id/interact", requestBody, false);
		requestQueue.add(interactRequest);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".interact()");
	}

	/**
	 * Retrieves the remote list of segments the individual belongs to.
	 * @param callback  {@link CyrifenResultCallback} to respond to with the list of segments or an empty array.
	 */
	public static void getSegments(CyrifenResultCallback<String []> callback) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getSegments()");
		checkInitialized();
		HashMap<String, Object> urlParameters = getUrlParameters();

		// Initialise GET request
		final JsonObjectRequest segmentsRequest = new JsonObjectRequest(Request.Method.GET, CyrifenEndpoints.GET_SEGMENTS.getUrl(urlParameters), null,
				response -> {
					CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consumers/:ad_id/segments", response, false);
					if (callback == null) {
						return;
					}

					if (response != null && response.has(JSON_RESPONSE_ROOT)) {
						try {
							JSONArray jsonArray = response.getJSONArray(JSON_RESPONSE_ROOT);
							// No segments are reported as an empty array, never as null.
							if (jsonArray == null || jsonArray.length() == 0) {
								callback.onCompleted(new String[]{});
								return;
							}

							int numSegments = jsonArray.length();
							String segments[] = new String[numSegments];
							for(int i = 0; i < numSegments; i++) {
								segments[i] = jsonArray.getString(i);
							}
							callback.onCompleted(segments);
						} catch (JSONException e) {
							CyrifenLogger.log("JSON_ERROR", "Could not parse segments: " + e.getMessage());
							callback.onError(new ParseError(e));
						}
					} else {
						callback.onCompleted(new String[]{});
					}
				},
				error -> {
					CyrifenLogger.logNetworkError(HttpMethod.GET, "consumers/:ad_id/segments", error);
					if (callback != null) {
						// Unlike getMeta, network errors here reach the caller through onError
						// instead of an empty result.
						callback.onError(error);
					}
				}) {
			/**
			 * Passes the request headers.
			 *
			 * @return map of HTTP headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// GET requests have no body, so an empty content type and an empty encoded body go
				// into the headers.
				return CyrifenApi.getHeaders(storage, "GET", "", CyrifenApi.getEncodedRequestBody(""), CyrifenEndpoints.GET_SEGMENTS.getPath(urlParameters));
			}
		};

		// Request set up
		segmentsRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		// Make request
		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSegments()");
			return;
		}

		// Log request and make it
		CyrifenLogger.logNetworkRequest(HttpMethod.GET, "consumers/:ad_id/segments");
		requestQueue.add(segmentsRequest);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSegments()");
	}

	/**
	 * Every "no data" path of getMeta ends here, so callers get an empty list rather than null.
	 */
	private static void respondEmptyToGetMeta(MetaCallback callback) {
		respondToGetMeta(callback, new ArrayList<>());
	}

	private static void respondToGetMeta(MetaCallback callback, ArrayList<Meta> metas) {
		// A null callback makes every getMeta response a no-op.
		if (callback == null) {
			return;
		}

		callback.onResponse(metas);
	}

	/**
	 * Retrieves remote Meta information for the individual, if existing.
	 * @param callback {@link MetaCallback} to respond to with the meta info.
	 */
	public static void getMeta(MetaCallback callback) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMeta()");
		checkInitialized();

		// Init HTTP URL parameters
		HashMap<String, Object> urlParameters = getUrlParameters();

		// Initialise GET request
		JsonObjectRequest metaRequest = new JsonObjectRequest(Request.Method.GET, CyrifenEndpoints.GET_META.getUrl(urlParameters), null,
				response -> {
					CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consumers/:ad_id/meta", response, false);

					// Parse response
					if (response != null && response.has(JSON_RESPONSE_ROOT)) {
						try {
							// Initialise array and load it into it
							JSONArray jsonArray = response.getJSONArray(JSON_RESPONSE_ROOT);

							// Respond
							if (jsonArray == null || jsonArray.length() == 0) {
								respondEmptyToGetMeta(callback);
							} else {
								respondToGetMeta(callback, JSON.loadObjectList(jsonArray, new ArrayList<>(), Meta.class));
							}
						} catch (JSONException e) {
							CyrifenLogger.log("JSON_ERROR", "Could not parse metas: " + e.getMessage());
							respondEmptyToGetMeta(callback);
						}
					} else {
						// Respond
						respondEmptyToGetMeta(callback);
					}
				},
				error -> {
					CyrifenLogger.logNetworkError(HttpMethod.GET, "consumers/:ad_id/meta", error);
					// Network errors come back as an empty list, the same as a user with no metas.
					respondEmptyToGetMeta(callback);
				}) {
			/**
			 * Passes the request headers.
			 *
			 * @return map of HTTP headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return CyrifenApi.getHeaders(storage, "GET", "", CyrifenApi.getEncodedRequestBody(""), CyrifenEndpoints.GET_META.getPath(urlParameters));
			}
		};

		// Request set up
		metaRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		// Make request
		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMeta()");
			return;
		}

		// Log request and make it
		CyrifenLogger.logNetworkRequest(HttpMethod.GET, "consumers/:ad_id/meta");
		requestQueue.add(metaRequest);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMeta()");
	}

	/**
	 * Stores custom data for the user and uploads it.
	 * @param metas the custom data.
	 */
	public static void setMeta(Meta... metas) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".setMeta()");
		checkInitialized();

		// Init HTTP URL parameters
		HashMap<String, Object> urlParameters = getUrlParameters();

		// Collect user metadata
		final JSONObject requestBody = new JSONObject();
		JSONArray data = new JSONArray();
		try {
			// Add each meta to array
			for(Meta meta: metas) {
				// If any meta fails to serialise, the loop stops and "data" is never added, so the
				// request goes out with an empty body.
				data.put(meta.toJson());
			}

			// Add array to request body
			requestBody.put("data", data);
		} catch (JSONException e) {
			CyrifenLogger.log("JSON_ERROR", TAG + ".setMeta(): " + e.getMessage());
			e.printStackTrace();
		}

		// Initialise POST request
		JsonObjectRequest metaRequest = new JsonObjectRequest(Request.Method.POST, CyrifenEndpoints.GET_META.getUrl(urlParameters), requestBody,
				response -> CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consumers/:ad_id/meta", response, false),
				error -> CyrifenLogger.logNetworkError(HttpMethod.POST, "consumers/:ad_id/meta", error)) {
			/**
			 * Passes the request headers.
			 *
			 * @return map of HTTP headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(requestBody.toString()), CyrifenEndpoints.GET_META.getPath(urlParameters));
			}
		};

		// Request set up
		metaRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		// Make request
		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".setMeta()");
			return;
		}

		// Log request and make it
		CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id/meta", requestBody, false);
		requestQueue.add(metaRequest);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".setMeta()");
	}

	/**
	 * Makes a request to the ingestion API to create or update a remote individual with the local user.
	 */
	public static void upload() {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".upload()");
		// load() performs the initialisation check, so upload() still throws before init.
		load();
		if (user == null) {
			CyrifenLogger.log("SDK_FLOW", "User is null, nothing to upload");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		HashMap<String, Object> urlParameters = getUrlParameters();
		// Only upload() stops when there is no ad ID. The other request methods pass the null map
		// straight on to URL building.
		if (urlParameters == null) {
			CyrifenLogger.log("SDK_FLOW", "No ad ID available yet, nothing to upload");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		final JSONObject requestBody = getRequestBody();
		// getRequestBody() returns null only when the language code cannot be put into the JSON.
		if (requestBody == null) {
			CyrifenLogger.log("WARNING", "Couldn't create request body, nothing to upload");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		// Initialize request
		final JsonObjectRequest consumerRequest = new JsonObjectRequest(Request.Method.POST, CyrifenEndpoints.POST_CONSUMERS.getUrl(urlParameters), requestBody,
				response -> CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consumers/:ad_id", response, false),
				error -> CyrifenLogger.logNetworkError(HttpMethod.POST, "consumers/:ad_id", error)) {
			/**
			 * Passes the request headers.
			 *
			 * @return map of HTTP headers
			 */
			@Override
			public Map<String, String> getHeaders() {
				return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(requestBody.toString()), CyrifenEndpoints.POST_CONSUMERS.getPath(urlParameters));
			}
		};

		// Request set up
		consumerRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

		// Make request
		if (requestQueue == null) {
			CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		// Log request and make it
		CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id", requestBody, false);
		requestQueue.add(consumerRequest);

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
	}

	// ***************
	// HELPER METHODS
	// ***************

	private static HashMap<String, Object> getUrlParameters() {
		// No URL parameters without an ad ID
		String adId = ConsentManagerState.Companion.getAdId();
		// A null return means no ad ID is known yet, and callers must handle it.
		if (adId == null) {
			return null;
		} else {
			HashMap<String, Object> urlParameters = new HashMap<>();
			urlParameters.put("ad_id", adId);
			return urlParameters;
		}
	}

	private static JSONObject getRequestBody() {
		JSONObject requestParameters = new JSONObject();
		try {
			// The upload body carries only the language code under "lang".
			if (user.language == null) {
				// None set yet (a first start before setLanguage): the device's language
				return requestParameters.put("lang", Locale.getDefault().getLanguage());
			}
			requestParameters.put("lang", user.language.getCode());
		} catch (JSONException e) {
			return null;
		}
		return requestParameters;
	}
}
