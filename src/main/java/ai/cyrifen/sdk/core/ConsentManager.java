/*
 * Runs the SDK consent flow: it fetches consent models and the user's earlier answers from the
 * server, asks for missing answers through consent and permission dialogs, and uploads the
 * results. start, startFromBackground and needsUserInteraction each reduce the stored consents to
 * one AllConsentsState and branch on it. The fetch path is a chain of Volley callbacks:
 * fetchConsentModels, handleServerConsentModels, fetchUserConsents, handleServerUserConsents, then
 * startAfterFetch. A dialog flow is kept in mConsentFlow and is moved forward by askConsent, by
 * the dialog button handlers and by onRequestPermissionResult, so the host must forward permission
 * results for a flow to go on. Results reach callers through CyrifenCompletionCallback, and
 * succeed also stores the consents and plans a verification.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.R;
import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.AllConsentsState;
import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.RealmHelper;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.CyrifenManager;
import ai.cyrifen.sdk.managers.RealmManager;
import ai.cyrifen.sdk.managers.VersionManager;
import ai.cyrifen.sdk.viewholders.ConsentDialogViewHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a static holder of the SDK consents, keyed by ConsentType. It is mirrored in storage as
 * a JSON array of strings through CyrifenConfigurationManager. init must run first: every method
 * that calls checkInitialized throws IllegalStateException until mStorage is set. Most public
 * methods reload the map from storage before reading it, so storage holds the state between calls.
 */
public class ConsentManager {

    /**
     * Used as the prefix of every log line here and as the Volley request tag, so all three kinds
     * of request sent from this class share one tag.
     */
    private static final String TAG = ConsentManager.class.getSimpleName();

    private static final ConsentManager INSTANCE = new ConsentManager();

    /**
     * Being non-null is what counts as initialised. It is also passed to CyrifenApi.getHeaders
     * whenever headers are built for a request.
     */
    private static MultiProcessStorage mStorage;
    /**
     * Null until the first loadConsents. Each reload replaces the whole map with new Consent
     * objects, so a Consent taken out before a reload is not the object that later storeConsents
     * calls serialize.
     */
    private static HashMap<ConsentType, Consent> mConsents;

    /**
     * Created in init. Before each add it is rebuilt if it is null.
     */
    private static RequestQueue requestQueue;

    /**
     * Set only by askConsents. onRequestPermissionResult uses it to carry that flow past the
     * system permission prompt.
     */
    private static ConsentFlow mConsentFlow;

    // Initializer

    public static void init(final Context context) {
        // Only the first call builds storage and sets up the logger, image loader and settings
        // manager. Later calls keep mStorage as it is.
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            // A fixed storage name, so every init call resolves the same storage.
            mStorage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
            CyrifenImageLoader.init(context);
            CyrifenSettingsManager.init(context);
        } else {
            // A repeated init can still rebuild a queue that is null, without touching the rest of
            // the set-up.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
        }
    }

    private static boolean isInitialized() {
        // Only mStorage is checked. requestQueue may still be null here, which is why each request
        // path checks it again.
        return mStorage != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("ConsentManager has not yet been initialised.");
        }
    }

    // Clear

    private static void loadConsents() {
        // Reads the stored text, which is a JSON array whose elements are each a JSON string for
        // one consent. Consent.fromJson parses each element; nulls are skipped, and a later
        // element of the same type replaces an earlier one.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadConsents()");
        checkInitialized();

        final String jsonString = CyrifenConfigurationManager.loadConsentJson();
        // Null or empty storage yields an empty map rather than null, so the state checks then
        // return HAS_NONE.
        if (jsonString == null || jsonString.isEmpty()) {
            CyrifenLogger.log("SDK_FLOW", "No consents in storage");
            mConsents = new HashMap<>();
            return;
        }

        // If the array itself fails to parse, mConsents keeps its previous value, and it can stay
        // null on a first load. A failure inside the loop leaves the new map only partly filled.
        try {
            final JSONArray json = new JSONArray(jsonString);
            CyrifenLogger.log("SDK_FLOW", "Creating new HashMap for consents");
            mConsents = new HashMap<>();
            for (int i = 0; i < json.length(); i++) {
                final Consent consent = Consent.fromJson(json.getString(i));
                if (consent != null) {
                    mConsents.put(consent.getType(), consent);
                }
            }
            CyrifenLogger.log("SDK_FLOW", "Loaded " + mConsents.size() + " consents");
            CyrifenLogger.log("STORAGE - DATA", "Consents: " + jsonString);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to load consents: " + e.getMessage());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadConsents()");
    }

    /**
     * Writes storage directly because storeConsents writes nothing for an empty map. The empty
     * string written here makes the next loadConsents take its empty-storage path.
     */
    public static void clear() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clear()");
        checkInitialized();

        if (mConsents != null) {
            mConsents.clear();
        }

        CyrifenConfigurationManager.storeConsentJson("");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clear()");
    }

    /**
     * Reloads from storage first, so any in-memory changes not yet stored are dropped before the
     * TRACKING entry is removed.
     */
    public static void clearGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearGdprConsent()");
        checkInitialized();
        loadConsents();
        // Null here only when the stored text is not a JSON array and no map was loaded before.
        if (mConsents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        final Consent consentGdpr = mConsents.get(ConsentType.TRACKING);
        if (consentGdpr == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        // The entry is removed from the freshly loaded map, and storeConsents then writes the
        // remaining entries.
        mConsents.remove(ConsentType.TRACKING);
        storeConsents();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
    }

    /**
     * Works on the TRACKING entry as well. The configuration flag decides whether the whole entry
     * goes or only its permission fields are reset.
     */
    public static void clearLocationPermission() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearLocationPermission()");
        checkInitialized();
        loadConsents();
        if (mConsents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        final Consent consentGdpr = mConsents.get(ConsentType.TRACKING);
        if (consentGdpr == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        // check whether the GDPR consent feature is in use
        final CyrifenConfiguration configuration = CyrifenConfigurationManager.load();
        if (configuration.usesGdprConsentFeature()) {
            // if so, remove the whole GDPR consent
            mConsents.remove(ConsentType.TRACKING);
        }
        else {
            // otherwise just reset the permission part of the consent
            consentGdpr.setSystemPermissionState(ConsentState.UNKNOWN);
            consentGdpr.setSystemPermissionBackgroundState(ConsentState.UNKNOWN);
            // A refuse count of zero lets shouldAskPermissions offer the permission dialog again,
            // up to the maximum.
            consentGdpr.updatePermissionRefuseCount(0);
        }
        storeConsents();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
    }

    // Fetch

    private static void fetchConsentModels(final Activity activity, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchConsentModels()");
        if (!CyrifenApi.isNetworkAvailable(activity)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            fail(onCompleted);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchConsentModels()");
            return;
        }

        // Holds only language_key. The same map builds both the URL and the path that goes into
        // the headers, so the two stay in step.
        final HashMap<String, Object> urlParameters = getConsentModelsFetchParams();

        final JsonObjectRequest consentModelsRequest = new JsonObjectRequest(
                Request.Method.GET,
                CyrifenEndpoints.GET_CONSENTS.getUrl(urlParameters),
                null,
                response -> {
                    // On success the chain goes on to handleServerConsentModels, which ends either
                    // in a callback or in fetchUserConsents. A network error only fails, and
                    // stored consents stay as they were.
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consents/:language_key/android", (JSONObject) response, false);
                    handleServerConsentModels(activity, (JSONObject) response, onCompleted);
        }, error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.GET, "consents/:language_key/android", error);
                    fail(onCompleted);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // A GET has no body, so the headers are built from an empty content type and an
                // encoded empty body.
                return CyrifenApi.getHeaders(mStorage, "GET", "", CyrifenApi.getEncodedRequestBody(""), CyrifenEndpoints.GET_CONSENTS.getPath(urlParameters));
            }
        };

        // Caching is off, so each call goes to the server.
        consentModelsRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            // Uses the application context rather than the activity to rebuild the queue.
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "consents/:language_key/android");
        requestQueue.add(consentModelsRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchConsentModels()");
    }

    /**
     * A response with no data key clears the consents and fails, while an empty data array only
     * fails. Entries are split into system permissions, keyed by server id, and consents. Each
     * consent whose permission id matches a permission gets that permission merged in. For
     * example, a permission with id 5 and a consent with permission id 5 produce one map entry
     * that carries both. Permission entries never enter the map themselves.
     */
    private static void handleServerConsentModels(final Activity activity, final JSONObject response, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerConsentModels()");
        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "Invalid response");
            clearAndFail(onCompleted);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
            return;
        }

        try {
            final JSONArray data = response.getJSONArray("data");
            if (data.length() == 0) {
                CyrifenLogger.log("ERROR", "No data");
                fail(onCompleted);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
                return;
            }
            final SparseArray<Consent> permissions = new SparseArray<>();
            final List<Consent> consents = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                final JSONObject consentData = data.getJSONObject(i);
                // getBoolean throws when the key is missing or not a boolean. That aborts the
                // whole response and fails through the catch block.
                final boolean isSystemPermission = consentData.getBoolean("is_system_permission");
                final Consent consent = Consent.fromServerJson(consentData, isSystemPermission);
                if (consent != null) {
                    if (isSystemPermission) {
                        /*
                         * System permission
                         * Make sure the permission state follows what the OS reports:
                         * a permission that isn't granted is UNKNOWN until it has been refused.
                         */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // checkSelfPermission exists from API 23, so on older versions the
                            // state parsed from the server stays. A permission that is not granted
                            // becomes UNKNOWN when its refuse count is 0 and REFUSED otherwise.
                            if (consent.getServerPermissionType() != null && activity.checkSelfPermission(consent.getServerPermissionType()) != PackageManager.PERMISSION_GRANTED) {
                                consent.setSystemPermissionState(consent.getSystemPermissionRefuseCount() == 0 ? ConsentState.UNKNOWN : ConsentState.REFUSED);
                            }
                        }
                        // If two permissions share a server id, the later one replaces the earlier
                        // one in the sparse array.
                        permissions.put(consent.getServerId(), consent);
                    } else {
                        consents.add(consent);
                    }
                }
            }
            for (final Consent consent : consents) {
                final int serverPermissionId = consent.getServerPermissionId();
                // Ids of zero or less mean no linked permission. indexOfKey tests presence,
                // because get returns null for an absent key.
                if (serverPermissionId > 0 && permissions.indexOfKey(serverPermissionId) >= 0) {
                    consent.mergePermission(permissions.get(serverPermissionId));
                }
            }
            // The whole map is replaced. Consents of the same type collapse to the last one in the
            // list.
            mConsents = toMap(consents);
            if (mConsents.isEmpty()) {
                CyrifenLogger.log("ERROR", "No consents after parsing");
                fail(onCompleted);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
                return;
            }
            // The models are stored before the second request, so they persist even if fetching
            // the user's answers fails later.
            storeConsents();
            fetchUserConsents(activity, onCompleted);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse consents: " + e.getMessage());
            e.printStackTrace();
            fail(onCompleted);
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerConsentModels()");
    }

    /**
     * Second link of the fetch chain. Unlike the models fetch, both lost network and request
     * errors go through clearAndFail, which can remove the TRACKING entry.
     */
    private static void fetchUserConsents(final Activity activity, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchUserConsents()");
        if (!CyrifenApi.isNetworkAvailable(activity)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            clearAndFail(onCompleted);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchUserConsents()");
            return;
        }

        // The user's answers are looked up by the advertising id, which is placed into both URL
        // and path.
        final HashMap<String, Object> urlParameters = getUserConsentsFetchParams();

        final JsonObjectRequest userConsentRequest = new JsonObjectRequest(
                Request.Method.GET,
                CyrifenEndpoints.GET_CONSENT.getUrl(urlParameters),
                null,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consent/:ad_id", (JSONObject) response, false);
                    // Goes on to handleServerUserConsents, which stores the answers and hands over
                    // to startAfterFetch.
                    handleServerUserConsents(activity, (JSONObject) response, onCompleted);
        }, error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.GET, "consent/:ad_id", error);
                    clearAndFail(onCompleted);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return CyrifenApi.getHeaders(mStorage, "GET", "", CyrifenApi.getEncodedRequestBody(""), CyrifenEndpoints.GET_CONSENT.getPath(urlParameters));
            }
        };

        userConsentRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        CyrifenLogger.logNetworkRequest(HttpMethod.GET, "consent/:ad_id");
        requestQueue.add(userConsentRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchUserConsents()");
    }

    /**
     * Applies each server entry to the in-memory map, then stores and continues to
     * startAfterFetch. On a JSON error, entries applied earlier are not stored. When either
     * feature flag is set, clearAndFail reloads from storage and those changes are discarded.
     */
    private static void handleServerUserConsents(final Activity activity, final JSONObject response, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerUserConsents()");
        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "Invalid response");
            clearAndFail(onCompleted);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
            return;
        }

        try {
            final JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                final JSONObject consentData = data.getJSONObject(i);
                handleServerUserConsent(consentData);
            }
            // The map was filled by handleServerConsentModels, so it is empty only if the loaded
            // models held no consents.
            if (mConsents.isEmpty()) {
                CyrifenLogger.log("ERROR", "No consents after parsing");
                fail(onCompleted);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
                return;
            }
            storeConsents();
            startAfterFetch(activity, onCompleted);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse consents: " + e.getMessage());
            e.printStackTrace();
            clearAndFail(onCompleted);
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsents()");
    }

    /**
     * The server type is matched against each consent's server type, then its permission type,
     * then its background permission type. The first consent that matches is updated and the
     * method returns, so an entry updates at most one field of one consent. An entry whose type
     * matches nothing changes nothing.
     */
    private static void handleServerUserConsent(final JSONObject consentData) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleServerUserConsent()");
        if (consentData == null || !consentData.has("type") || !consentData.has("state")) {
            CyrifenLogger.log("ERROR", "Null or missing type or state");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
            return;
        }


        /*
         * This method has two main goals:
         *  -> Check which consent type should be updated
         *  -> Check if the consent update is a permission
         */

        try {
            // 1. GET DATA FROM SERVER ENTITY
            final String type = consentData.getString("type");
            if (type == null || type.isEmpty()) {
                CyrifenLogger.log("ERROR", "Invalid type");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
                return;
            }
            // The server state counts as approved only when its number equals the position of
            // ACCEPTED in ConsentState. A missing or non-integer state throws and the entry is
            // skipped.
            final boolean wasApproved = consentData.getInt("state") == ConsentState.ACCEPTED.ordinal();

            // 2. FIND THE CONSENT WHICH SHOULD BE UPDATED, IF IT EXISTS
            for (Consent consent : mConsents.values()) {
                // consent: server_type equals type of consent to update
                if (type.equals(consent.getServerType())) {
                    // UPDATE CONSENT
                    if (consentData.has("refuse_count")) {
                        consent.updateRefuseCount(consentData.getInt("refuse_count"));
                    }
                    // A consent refused on this device stays refused even when the server says
                    // approved. For example, a local state of REFUSED with a server state equal to
                    // ACCEPTED still calls refuse.
                    if (consent.getState() == ConsentState.REFUSED || !wasApproved) {
                        consent.refuse();
                    }
                    else {
                        consent.approve();
                    }
                    return;
                }

                // permission 1: server_permission_type equals type
                else if (type.equals(consent.getServerPermissionType())) {
                    // UPDATE PERMISSION
                    if (consentData.has("refuse_count")) {
                        consent.updatePermissionRefuseCount(consentData.getInt("refuse_count"));
                    }
                    // Both permission branches test the consent's own state, not the permission
                    // state. A refused consent therefore also refuses its permission, whatever the
                    // server sent.
                    if (consent.getState() == ConsentState.REFUSED || !wasApproved) {
                        consent.refusePermission();
                    }
                    else {
                        consent.approvePermission();
                    }
                    return;
                }

                // permission 2: server_background_permission_type equals type
                else if (type.equals(consent.getServerBackgroundPermissionType())) {
                    // UPDATE BACKGROUND PERMISSION
                    if (consent.getState() == ConsentState.REFUSED || !wasApproved) {
                        consent.refuseBackgroundPermission();
                    }
                    else {
                        consent.approveBackgroundPermission();
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse user consent: " + e.getMessage());
            e.printStackTrace();
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleServerUserConsent()");
    }

    private static HashMap<String, Object> getConsentModelsFetchParams() {
        final HashMap<String, Object> params = new HashMap<>();
        // Only this parameter goes into the consents URL, so the models fetched depend on the
        // user's language.
        params.put("language_key", getUserLanguage());
        return params;
    }

    private static String getUserLanguage() {
        CyrifenUser user = CyrifenUserManager.getUser();

        // A language set on the user wins. Otherwise the device locale is used in Locale.toString
        // form, for example en_US.
        if(user != null && user.language != null) {
            return user.language.getCode();
        }
        else {
            return Locale.getDefault().toString();
        }
    }

    private static HashMap<String, Object> getUserConsentsFetchParams() {
        final HashMap<String, Object> params = new HashMap<>();
        // The ad id is taken as it is here. askConsents and uploadConsents check its validity
        // separately.
        params.put("ad_id", AdvertisingManager.getAdId());

        return params;
    }

    // Store

    private static void storeConsents() {
        // A null or empty map writes nothing, so storage keeps what it held before. Only clear
        // empties storage.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeConsents()");
        checkInitialized();

        if (mConsents == null || mConsents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Nothing to store");
            return;
        }
        final String serializedConsents = serialize(mConsents);
        CyrifenConfigurationManager.storeConsentJson(serializedConsents);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeConsents()");
    }

    /**
     * Each consent is added as its JSON text, not as a nested object, which matches loadConsents
     * reading every element with getString. The array follows HashMap order, so the element order
     * is not fixed.
     */
    private static String serialize(final HashMap<ConsentType, Consent> consentMap) {
        if (consentMap == null) return "";
        final JSONArray json = new JSONArray();
        for (final Consent consent : consentMap.values()) {
            json.put(consent.getJson().toString());
        }
        return json.toString();
    }

    // Starter

    private static void startAfterFetch(final Activity activity, final CyrifenCompletionCallback onCompleted) {

        // Reloads what handleServerUserConsents just stored. HAS_NONE and a settled mix of
        // approved and refused both fail. Unlike start, this path does not upload in the settled
        // cases.
        loadConsents();

        switch (getAllConsentsStateForAsking(activity)) {
            case HAS_NONE:
            case ALL_APPROVED_OR_REFUSED:
                fail(onCompleted);
                break;
            case HAS_UNKNOWN:
                // The upload's success flag is ignored. The result depends only on the starting
                // rules applied after the dialogs have finished.
                askAllConsents(activity, approvedConsents -> uploadConsents(activity.getApplicationContext(), success -> {
                    switch (getAllConsentsStateForStarting(activity)) {
                        case ALL_APPROVED:
                            succeed(onCompleted);
                            break;
                        default:
                            fail(onCompleted);
                            break;
                    }
                }));
                break;
            case ALL_APPROVED:
                succeed(onCompleted);
                break;
        }
    }

    /**
     * Check if the consents still need to be asked to the user before the SDK can be started.
     */
    public static boolean needsUserInteraction(Context context) {

        // Uses the asking rules, where a permission counts as decided only when its foreground and
        // background states agree. HAS_NONE and HAS_UNKNOWN both need interaction, so a device
        // that has never fetched models returns true.
        loadConsents();

        AllConsentsState state = getAllConsentsStateForAsking(context);

        if (state == AllConsentsState.ALL_APPROVED || state == AllConsentsState.ALL_APPROVED_OR_REFUSED) {
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Reloads and then branches on the asking rules. HAS_NONE runs the whole fetch chain, which
     * ends in startAfterFetch. HAS_UNKNOWN shows the dialogs, uploads, and then judges with the
     * starting rules. The two settled states upload in the background.
     */
    public static void start(final Activity activity, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");

        loadConsents();

        CyrifenLogger.log("SDK_FLOW", "Getting all consent states...");

        switch (getAllConsentsStateForAsking(activity)) {
            case HAS_NONE:
                CyrifenLogger.log(CyrifenLogger.NONE, "HAS_NONE");
                CyrifenLogger.log("SDK_FLOW", "Fetching consent models...");
                fetchConsentModels(activity, onCompleted);
                break;
            case HAS_UNKNOWN:
                CyrifenLogger.log(CyrifenLogger.NONE, "HAS_UNKNOWN");
                CyrifenLogger.log("SDK_FLOW", "Asking all consents");
                askAllConsents(activity, approvedConsents -> uploadConsents(activity.getApplicationContext(), success -> {
                    switch (getAllConsentsStateForStarting(activity)) {
                        case ALL_APPROVED:
                            succeed(onCompleted);
                            break;
                        default:
                            fail(onCompleted);
                            break;
                    }
                }));
                break;
            case ALL_APPROVED_OR_REFUSED:
                CyrifenLogger.log(CyrifenLogger.NONE, "ALL_APPROVED_OR_REFUSED");
                CyrifenLogger.log("SDK_FLOW", "Uploading changes to server");
                // The upload runs without waiting, and the callback gets false before the upload
                // finishes.
                uploadConsents(activity.getApplicationContext(), success -> {});
                fail(onCompleted);
                break;
            case ALL_APPROVED:
                CyrifenLogger.log(CyrifenLogger.NONE, "ALL_APPROVED");
                CyrifenLogger.log("SDK_FLOW", "Uploading changes to server");
                // Same as above, but succeed also stores the consents and plans a verification
                // before reporting true.
                uploadConsents(activity.getApplicationContext(), success -> {});
                succeed(onCompleted);
                break;
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * No network and no dialogs: only the stored state is checked, using the looser starting
     * rules. Any state except ALL_APPROVED fails.
     */
    public static void startFromBackground(final Context context, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startFromBackground()");

        loadConsents();

        CyrifenLogger.log("SDK_FLOW", "Getting all consent states...");

        switch (getAllConsentsStateForStarting(context)) {
            case HAS_NONE:
            case ALL_APPROVED_OR_REFUSED:
            case HAS_UNKNOWN:
                CyrifenLogger.log("SDK_FLOW", "Not ALL_APPROVED");
                fail(onCompleted);
                break;
            case ALL_APPROVED:
                CyrifenLogger.log("SDK_FLOW", "ALL_APPROVED");
                succeed(onCompleted);
                break;
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startFromBackground()");
    }

    // Asker

    public static ConsentType[] getUnapprovedConsentTypes() {
        // Loads only when the map is null, so a map already in memory is used even if storage has
        // changed since.
        if (mConsents == null) {
            loadConsents();
        }

        final ConsentType[] allConsentTypes = ConsentType.all();
        final List<ConsentType> unapprovedConsentTypes = new ArrayList<>();
        for (ConsentType consentType: allConsentTypes) {
            // A type missing from the map counts as unapproved. For example, if ConsentType.all()
            // has two types and only one is stored, and it is ACCEPTED, the result holds just the
            // missing one.
            if (!mConsents.containsKey(consentType) || mConsents.get(consentType).getState() != ConsentState.ACCEPTED) {
                unapprovedConsentTypes.add(consentType);
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Unapproved ConsentTypes: " + unapprovedConsentTypes);
        return unapprovedConsentTypes.toArray(new ConsentType[] {});
    }

    public static boolean hasUnapprovedConsents() {
        return getUnapprovedConsentTypes().length > 0;
    }

    public static ConsentType[] getMissingConsentTypes() {
        // Reloads when the map is empty as well as null. Only types absent from the map count,
        // whatever the state of the ones present.
        if (mConsents == null || mConsents.isEmpty()) {
            loadConsents();
        }

        final ConsentType[] allConsentTypes = ConsentType.all();
        final List<ConsentType> missingConsentTypes = new ArrayList<>();
        for (final ConsentType consentType: allConsentTypes) {
            if (!mConsents.containsKey(consentType)) {
                missingConsentTypes.add(consentType);
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Missing ConsentTypes: " + missingConsentTypes);
        return missingConsentTypes.toArray(new ConsentType[] {});
    }

    public static boolean hasMissingConsents() {
        return getMissingConsentTypes().length > 0;
    }

    public static void askAllConsents(final Activity activity, final ConsentResponse onConsentAnswered) {
        // Asks every type in ConsentType.all(), in that array's order.
        askConsents(activity, ConsentType.all(), onConsentAnswered);
    }

    public static void askConsents(final Activity activity, final ConsentType[] consentTypes, final ConsentResponse onConsentAnswered) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".askConsents()");
        // Realm is set up before the checks because isValidConsentRequestTiming reads its
        // timestamp from Realm storage.
        RealmManager.init(activity);

        // Each of the three early exits answers with an empty array, so callers cannot tell them
        // apart from a flow that approved nothing.
        if (activity == null || consentTypes == null || consentTypes.length == 0) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Activity is NULL or no consent types, nothing to do");
            if (onConsentAnswered != null) {
                onConsentAnswered.onConsentsAnswered(new ConsentType[]{});
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
            return;
        }

        // The timing check can skip the dialogs entirely. finishConsentFlow writes the timestamp
        // that this check reads.
        if (!isValidConsentRequestTiming()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Don't start, already asked recently");
            if (onConsentAnswered != null) {
                onConsentAnswered.onConsentsAnswered(new ConsentType[]{});
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
            return;
        }

        if (AdvertisingManager.hasValidAdId()) {
            loadConsents();
            // The flow is stored so that onRequestPermissionResult can move it on after the system
            // permission prompt, which returns through the activity.
            mConsentFlow = new ConsentFlow(activity, consentTypes, onConsentAnswered);
            askConsent(mConsentFlow);
        }
        else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Don't start, no valid ad ID");
            if (onConsentAnswered != null) {
                onConsentAnswered.onConsentsAnswered(new ConsentType[]{});
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".askConsents()");
    }

    private static boolean isValidConsentRequestTiming() {
        final long lastConsentRequestTimestamp = RealmHelper.loadLongSetting("state.lastConsentRequestTimestamp", 0L);
        // Forced consents skip the wait. Otherwise the last request must be older than the minimum
        // gap: a request at time T allows the next one only after T plus
        // MIN_CONSENT_REQUEST_HIATUS_IN_MILLISECONDS. The default of 0 lets the first request
        // through.
        return Cyrifen.isForceConsents() || lastConsentRequestTimestamp < System.currentTimeMillis() - Configuration.MIN_CONSENT_REQUEST_HIATUS_IN_MILLISECONDS;
    }

    // Reset

    public static void resetConsents(final Context context, final ConsentType[] consentTypes) {
        if(consentTypes == null || consentTypes.length == 0) return;

        loadConsents();
        for (ConsentType consentType: consentTypes) {
            if (mConsents.containsKey(consentType)) {
                resetConsent(mConsents.get(consentType));
            }
        }
        storeConsents();
        uploadConsents(context, success -> {});
    }

    public static void resetAllConsents(final Context context) {
        resetConsents(context, ConsentType.all());
    }

    /**
     * Must be called from the host activity's permission result handler. Only the TRACKING request
     * code with a flow in progress is handled here. The permission states are read back from the
     * system rather than taken from grantResults. Any other code is passed to CyrifenManager.
     */
    public static boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, final Context context) {
        // The TRACKING request of a flow askConsents runs continues that flow
        if (requestCode == ConsentType.TRACKING.getRequestCode() && mConsentFlow != null) {
            onTrackingPermissionsResult(ConsentType.TRACKING.hasPermissions(context), ConsentType.TRACKING.hasBackgroundPermission(context));
            return true;
        }
        return CyrifenManager.INSTANCE.onRequestPermissionResult(requestCode, permissions, grantResults, context);
    }

    /**
     * Refuse the permission of the tracking consent, store it and upload it to the server.
     */
    public static void refuseTrackingPermission(final Context context, @NonNull final CyrifenCompletionCallback onCompleted) {
        loadConsents();

        final String adId = AdvertisingManager.getAdId();
        if (adId == null || adId.isEmpty() || (mConsents == null || mConsents.isEmpty()) || !mConsents.containsKey(ConsentType.TRACKING)) {
            onCompleted.onCompleted(false);
            return;
        }
        final Consent consent = mConsents.get(ConsentType.TRACKING);
        consent.refusePermission();
        storeConsents();

        // The upload data reads the permission state through the context overload of
        // getSystemPermissionState.
        final JSONObject uploadData = getUploadDataForPermission(context, consent, adId);
        if (uploadData == null) {
            onCompleted.onCompleted(false);
            return;
        }
        uploadConsent(context, uploadData, onCompleted);
    }

    // Upload

    private static void uploadConsents(final Context context, @NonNull final CyrifenCompletionCallback onCompleted) {
        // Every consent has three slots: the consent itself, its permission and its background
        // permission. A slot that sends a request counts the upload latch down when the request
        // completes, and a skipped slot counts it down at once. Each request that succeeds also
        // counts down the success latch. The callback fires when the upload latch reaches zero and
        // reports whether the success latch reached zero too.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadConsents()");

        RealmManager.init(context);

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available");
            onCompleted.onCompleted(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        // Nothing to upload counts as success, while lost network or an invalid ad id counts as
        // failure.
        if (mConsents == null || mConsents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "No consents to upload");
            onCompleted.onCompleted(true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        if (!AdvertisingManager.hasValidAdId()) {
            CyrifenLogger.log("WARNING", "No valid ad ID");
            onCompleted.onCompleted(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
            return;
        }

        final String adId = AdvertisingManager.getAdId();
        // Both latches start at the number of non-empty server types. For example, one consent
        // with all three types set gives 3 and three requests; if one fails, the success latch
        // stops at 1 and the callback gets false.
        CountDownLatch uploadCountDownLatch = new CountDownLatch(getUploadCount());
        CountDownLatch successCountDownLatch = new CountDownLatch(getUploadCount());

        CyrifenLogger.log("SDK_FLOW", "Starting upload...");
        for (Consent consent: mConsents.values()) {
            final JSONObject consentData = getUploadDataForConsent(consent, adId);
            if (consentData != null) {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 1. uploading consent");
                uploadConsent(context, consentData, success -> {
                    CyrifenLogger.log(CyrifenLogger.NONE, "CU 1. => " + success);
                    uploadCountDownLatch.countDown();
                    if (success) successCountDownLatch.countDown();
                    if (uploadCountDownLatch.getCount() == 0) {
                        onCompleted.onCompleted(successCountDownLatch.getCount() == 0);
                    }
                });
            }
            else {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 1. No consent to upload");
                uploadCountDownLatch.countDown();
            }
            final JSONObject permissionData = getUploadDataForPermission(context, consent, adId);
            // The permission slots are sent only when the consent's own data was built, and they
            // do not check whether a permission type exists on the consent.
            if (consentData != null && permissionData != null) {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 2. uploading permission");
                uploadConsent(context, permissionData, success -> {
                    CyrifenLogger.log(CyrifenLogger.NONE, "CU 2. => " + success);
                    uploadCountDownLatch.countDown();
                    if (success) successCountDownLatch.countDown();
                    if (uploadCountDownLatch.getCount() == 0) {
                        onCompleted.onCompleted(successCountDownLatch.getCount() == 0);
                    }
                });
            }
            else {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 2. No permission to upload");
                uploadCountDownLatch.countDown();
            }
            final JSONObject backgroundPermissionData = getUploadDataForBackgroundPermission(context, consent, adId);
            if (consentData != null && backgroundPermissionData != null) {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 3. uploading background permission");
                uploadConsent(context, backgroundPermissionData, success -> {
                    CyrifenLogger.log(CyrifenLogger.NONE, "CU 3. => " + success);
                    uploadCountDownLatch.countDown();
                    if (success) successCountDownLatch.countDown();
                    if (uploadCountDownLatch.getCount() == 0) {
                        onCompleted.onCompleted(successCountDownLatch.getCount() == 0);
                    }
                });
            }
            else {
                CyrifenLogger.log(CyrifenLogger.NONE, "CU 3. No background permission to upload");
                uploadCountDownLatch.countDown();
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsents()");
    }

    /**
     * Sends one POST, whose body is the given JSON. The callback gets true for any successful
     * response and false for any Volley error; the response body is only logged.
     */
    private static void uploadConsent(final Context context, @NonNull final JSONObject data, @NonNull final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".uploadConsent()");

        final JsonObjectRequest uploadConsentRequest = new JsonObjectRequest(
                Request.Method.POST,
                CyrifenEndpoints.POST_CONSENT.getUrl(),
                data,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consent", (JSONObject) response, false);
                    onCompleted.onCompleted(true);
        }, error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.POST, "consent", error);
                    onCompleted.onCompleted(false);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The header values are built from the same JSON text that the request sends as
                // its body, together with Volley's content type and the endpoint path.
                return CyrifenApi.getHeaders(mStorage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(data.toString()), CyrifenEndpoints.POST_CONSENT.getPath());
            }
        };

        uploadConsentRequest.setTag(TAG)
                .setRetryPolicy(CyrifenApi.defaultRetryPolicy)
                .setShouldCache(false);

        if(requestQueue == null) {
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(context);
        }
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consent", data, false);
        requestQueue.add(uploadConsentRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".uploadConsent()");
    }

    // Ask consents

    private static void askConsent(ConsentFlow consentFlow) {
        // Walks the flow one type at a time through recursion and callbacks. A type missing from
        // the map is marked UNKNOWN and skipped. A type that is not accepted shows the consent
        // dialog or ends the whole flow. An accepted type moves on to its permission dialog when
        // one is needed, and otherwise to the next type.
        if (!consentFlow.hasMore()) {
            finishConsentFlow(consentFlow);
            return;
        }

        final ConsentType consentType = consentFlow.getConsentType();

        if (!mConsents.containsKey(consentType)) {
            consentFlow.setConsentState(consentType, ConsentState.UNKNOWN);
            askConsent(consentFlow.getNext());
            return;
        }

        final Consent consent = mConsents.get(consentType);
        if (consent.getState() != ConsentState.ACCEPTED) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Consent refuse count = " + consent.getRefuseCount());
            CyrifenLogger.log(CyrifenLogger.NONE, "Max consent refuse count = " + consent.getMaxConsentRefuseCount());
            // The dialog needs forced consents, or the GDPR feature with the refuse count below
            // its maximum. For example, count 2 with maximum 3 shows it; count 3 ends the flow, so
            // the remaining types are not asked.
            if (Cyrifen.isForceConsents() || (CyrifenConfigurationManager.hasGdprConsentFeature() && consent.getRefuseCount() < consent.getMaxConsentRefuseCount())) {
                showConsentDialog(consentFlow, consent);
            }
            else {
                finishConsentFlow(consentFlow);
            }
        } else if (shouldAskPermissions(consentFlow, consent)) {
            showPermissionDialog(consentFlow, consent);
        } else {
            askConsent(consentFlow.getNext());
        }
    }

    /**
     * Stores first, so the flow's callback sees the persisted state. Then records the timestamp
     * that the timing check reads.
     */
    private static void finishConsentFlow(ConsentFlow consentFlow) {
        storeConsents();
        consentFlow.respond();
        RealmHelper.storeSetting("state.lastConsentRequestTimestamp", System.currentTimeMillis());
    }

    private static void resetConsent(final Consent consent) {
        if (consent == null) return;
        consent.reset();
    }

    // Consent dialog / flow

    public static ConsentState getConsentState(ConsentType consentType) {

        // Reloads on every call. A type missing from the map, or a null map, reads as UNKNOWN.
        checkInitialized();
        loadConsents();

        ConsentState state;

        if (mConsents == null) {
            state = ConsentState.UNKNOWN;
        }
        else {
            if(mConsents.containsKey(consentType)) {
                state = mConsents.get(consentType).getState();
            }
            else {
                state = ConsentState.UNKNOWN;
            }
        }

        return state;
    }

    /**
     * Updates the consent immediately when consents are available in storage. When the storage
     * holds no consents, the consent models are fetched from the server first and the update
     * is applied afterwards.
     */
    public static void updateConsent(final Activity activity, final ConsentType consentType, final ConsentState consentState, CyrifenCompletionCallback onCompleted) {
        // The fetch callback's result is ignored, so the update is applied whether the fetch
        // succeeded or not. On success the fetch runs the whole chain, including the user's
        // answers and possibly dialogs in startAfterFetch, before the update.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updateConsent(" + consentType + ", " + consentState + ")");
        checkInitialized();

        loadConsents();

        if (mConsents == null) {
            CyrifenLogger.log("WARNING", "No consents yet, creating container");
            mConsents = new HashMap<>();
        }
        // A new container is empty too, so its models are fetched before the update as well
        if (mConsents.isEmpty()) {
            CyrifenLogger.log("WARNING", "No consents in storage, fetching them from server");
            fetchConsentModels(activity, success -> finalizeUpdateConsent(consentType, consentState, onCompleted));
        }
        else {
            finalizeUpdateConsent(consentType, consentState, onCompleted);
        }

    }

    /**
     * A missing type gets a new blank Consent. Storage is written only when the state actually
     * changes, and the callback gets true unless the map is null.
     */
    private static void finalizeUpdateConsent(final ConsentType consentType, final ConsentState consentState, CyrifenCompletionCallback onCompleted) {
        if (mConsents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateConsent()");
            fail(onCompleted);
            return;
        }
        Consent previousConsent = mConsents.get(consentType);
        if (previousConsent == null) {
            CyrifenLogger.log("WARNING", "No " + consentType + " consent yet, creating object");
            previousConsent = new Consent();
            previousConsent.setType(consentType);
            mConsents.put(consentType, previousConsent);
        }
        if (previousConsent.getState() != consentState) {
            CyrifenLogger.log("SDK_FLOW", "Setting consentState to " + consentState);
            previousConsent.setState(consentState);
            storeConsents();
        }
        else {
            CyrifenLogger.log(CyrifenLogger.NONE, "consentState already is " + consentState);
        }
        respond(onCompleted, true);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateConsent()");
    }

    /**
     * Updates the consent permission immediately when consents are available in storage. When the
     * storage holds no consents, the consent models are fetched from the server first and the
     * update is applied afterwards.
     */
    public static void updatePermission(final Activity activity, final ConsentType consentType, final ConsentState consentState, CyrifenCompletionCallback onCompleted) {
        // Like updateConsent, the fetch outcome is ignored. The same state is then applied to both
        // the foreground and the background permission.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updatePermission(" + consentType + ", " + consentState + ")");
        checkInitialized();

        loadConsents();

        if (mConsents == null) {
            CyrifenLogger.log("WARNING", "No consents yet, creating container");
            mConsents = new HashMap<>();
        }
        // A new container is empty too, so its models are fetched before the update as well
        if (mConsents.isEmpty()) {
            CyrifenLogger.log("WARNING", "No consents in storage, fetching them from server");
            fetchConsentModels(activity, success -> finalizeUpdatePermission(consentType, consentState, onCompleted));
        }
        else {
            finalizeUpdatePermission(consentType, consentState, onCompleted);
        }
    }

    /**
     * Each of the two permission states is compared and stored on its own, so storage may be
     * written twice in one call. The callback gets true unless the map is null.
     */
    private static void finalizeUpdatePermission(final ConsentType consentType, final ConsentState consentState, CyrifenCompletionCallback onCompleted) {
        if (mConsents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updatePermission()");
            fail(onCompleted);
            return;
        }
        Consent consent = mConsents.get(consentType);
        if (consent == null) {
            CyrifenLogger.log("WARNING", "No " + consentType + " consent yet, creating object");
            consent = new Consent();
            consent.setType(consentType);
            mConsents.put(consentType, consent);
        }
        if (consent.getSystemPermissionState() != consentState) {
            CyrifenLogger.log("SDK_FLOW", "Setting permissionState to " + consentState);
            consent.setSystemPermissionState(consentState);
            storeConsents();
        }
        else {
            CyrifenLogger.log(CyrifenLogger.NONE, "permissionState already is " + consentState);
        }
        if (consent.getSystemPermissionBackgroundState() != consentState) {
            CyrifenLogger.log("SDK_FLOW", "Setting permissionBackgroundState to " + consentState);
            consent.setSystemPermissionBackgroundState(consentState);
            storeConsents();
        }
        else {
            CyrifenLogger.log(CyrifenLogger.NONE, "permissionBackgroundState already is " + consentState);
        }
        respond(onCompleted, true);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updatePermission()");
    }

    /**
     * Accepting approves, stores, then offers the permission dialog or moves on. Refusing marks
     * the consent refused, raises its refuse count and ends the whole flow, so later types are not
     * asked. The handlers look the consent up again by type in mConsents.
     */
    private static void showConsentDialog(final ConsentFlow consentFlow, @NonNull final Consent consent) {
        final LayoutInflater inflater = consentFlow.activity.getLayoutInflater();
        final ConsentDialogViewHolder viewHolder = new ConsentDialogViewHolder(inflater.inflate(R.layout.dialog_consent, null));
        viewHolder.setConsent(consent);

        final AlertDialog.Builder builder = new AlertDialog.Builder(consentFlow.activity)
                .setView(viewHolder.rootView)
                .setCancelable(false)
                .setOnCancelListener(dialog -> {
                    // This path counts a refusal but records UNKNOWN in the flow and goes on with
                    // the next type, unlike the negative button.
                    mConsents.get(consent.getType()).increaseRefuseCount();
                    consentFlow.setConsentState(consent.getType(), ConsentState.UNKNOWN);
                    askConsent(consentFlow.getNext());
                });

        final AlertDialog consentDialog = builder.create();
        consentDialog.setCanceledOnTouchOutside(false);
        viewHolder.setPositiveButtonHandler(v -> {

            consentDialog.dismiss();
            mConsents.get(consent.getType()).approve();
            consentFlow.setConsentState(consent.getType(), ConsentState.ACCEPTED);
            storeConsents();
            if (shouldAskPermissions(consentFlow, consent)) {
                showPermissionDialog(consentFlow, consent);
            } else {
                askConsent(consentFlow.getNext());
            }

        }).setNegativeButtonHandler(v -> {
            consentDialog.dismiss();
            mConsents.get(consent.getType()).refuse();
            mConsents.get(consent.getType()).increaseRefuseCount();
            consentFlow.setConsentState(consent.getType(), ConsentState.REFUSED);
            finishConsentFlow(consentFlow);
        });

        // The dialog is not shown while the activity is finishing.
        if (!consentFlow.activity.isFinishing()) {
            consentDialog.show();
            viewHolder.enableDialogLinks();
        }
    }

    /**
     * With both permissions granted it resets the permission refuse count in memory and returns
     * false; a later storeConsents persists the reset. Otherwise it asks when consents are forced,
     * or when the location feature is on and the refuse count is below the maximum, for example 1
     * against 2.
     */
    private static boolean shouldAskPermissions(final ConsentFlow consentFlow, final Consent consent) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".shouldAskPermissions()");

        final boolean foregroundPermissionsGranted = consent.getType().hasPermissions(consentFlow.activity);
        final boolean backgroundPermissionsGranted = consent.getType().hasBackgroundPermission(consentFlow.activity);

        if (foregroundPermissionsGranted && backgroundPermissionsGranted) {
            CyrifenLogger.log("SDK_FLOW", "-- No, app already has permissions");
            consent.updatePermissionRefuseCount(0);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldAskPermissions()");
            return false;
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "isForceConsents() = " + Cyrifen.isForceConsents());
        CyrifenLogger.log(CyrifenLogger.NONE, "System permission refuse count = " + consent.getSystemPermissionRefuseCount());
        CyrifenLogger.log(CyrifenLogger.NONE, "Max system permission refuse count = " + consent.getMaxPermissionRefuseCount());
        CyrifenLogger.log(CyrifenLogger.NONE, "Foreground permissions granted?: " + foregroundPermissionsGranted);
        CyrifenLogger.log(CyrifenLogger.NONE, "Background permissions granted?: " + backgroundPermissionsGranted);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldAskPermissions()");
        return Cyrifen.isForceConsents() || (CyrifenConfigurationManager.hasLocationPermissionFeature() && consent.getSystemPermissionRefuseCount() < consent.getMaxPermissionRefuseCount());
    }

    /**
     * The dialog has only a positive handler, so the flow goes on only through askPermissions
     * after the user confirms.
     */
    private static void showPermissionDialog(final ConsentFlow consentFlow, final Consent consent) {

        final LayoutInflater inflater = consentFlow.activity.getLayoutInflater();
        final ConsentDialogViewHolder viewHolder = new ConsentDialogViewHolder(inflater.inflate(R.layout.dialog_consent, null));
        viewHolder.setPermission(consent);

        final AlertDialog.Builder builder = new AlertDialog.Builder(consentFlow.activity)
                .setView(viewHolder.rootView)
                .setCancelable(false);

        final AlertDialog permissionDialog = builder.create();
        permissionDialog.setCanceledOnTouchOutside(false);
        viewHolder.setPositiveButtonHandler(v -> {
            permissionDialog.dismiss();
            askPermissions(consentFlow, consent);
        });

        if (!consentFlow.activity.isFinishing()) {
            permissionDialog.show();
            viewHolder.enableDialogLinks();
        }
    }

    /**
     * Only TRACKING has system permissions to request. Its result comes back through
     * onRequestPermissionResult, which calls onTrackingPermissionsResult. Other types move
     * straight on to the next one.
     */
    private static void askPermissions(final ConsentFlow consentFlow, @NonNull final Consent consent) {
        switch (consent.getType()) {
            case TRACKING:
                ActivityCompat.requestPermissions(consentFlow.activity, consent.getType().getPermissions(), consent.getType().getRequestCode());
                break;
            default:
                askConsent(consentFlow.getNext());
        }
    }

    /**
     * Writes the OS result into the TRACKING entry, stores it, and continues the flow kept in
     * mConsentFlow. For example, on Android 11 with foreground granted and background denied, the
     * permission is approved, the background permission is refused, and the refuse count rises by
     * one.
     */
    private static void onTrackingPermissionsResult(final boolean granted, final boolean backgroundGranted) {
        if (mConsentFlow == null) return;

        if (!mConsents.containsKey(ConsentType.TRACKING)) {
            askConsent(mConsentFlow.getNext());
            return;
        }
        final Consent consent = mConsents.get(ConsentType.TRACKING);
        // Reached only if the map holds a null value under TRACKING.
        if (consent == null) {
            askConsent(mConsentFlow.getNext());
            return;
        }
        if (granted) {
            consent.approvePermission();
            // below Android 10 the background permission follows the foreground one
            if (VersionManager.isBelowAndroid10()) {
                consent.approveBackgroundPermission();
            }
            else {
                if(backgroundGranted) {
                    consent.approveBackgroundPermission();
                }
                else {
                    consent.refuseBackgroundPermission();
                }
            }
        } else {
            consent.refusePermission();
            consent.refuseBackgroundPermission();
        }

        // on Android 10+ a missing background permission counts as a refusal
        VersionManager.whenBelow10(
            () -> {
                if (!granted) {
                    consent.increasePermissionRefuseCount();
                }
            },
            () -> {
                if (!backgroundGranted) {
                    consent.increasePermissionRefuseCount();
                }
            });

        storeConsents();
        askConsent(mConsentFlow.getNext());
    }

    /**
     * Starting rules, which are looser. The permission counts as ACCEPTED if either state is
     * accepted, otherwise REFUSED if either is refused, otherwise UNKNOWN. Any UNKNOWN, or any
     * refusal still under its maximum or with consents forced, returns HAS_UNKNOWN at once.
     * Refusals at their maximum turn the result into ALL_APPROVED_OR_REFUSED. For example,
     * foreground ACCEPTED with background REFUSED passes here, but counts as UNKNOWN under the
     * asking rules.
     */
    private static AllConsentsState getAllConsentsStateForStarting(final Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAllConsentsStateForStarting()");
        if (mConsents == null || mConsents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.NONE, mConsents == null ? "Consents are null" : "Consents are empty");
            return AllConsentsState.HAS_NONE;
        }
        boolean allApproved = true;
        for (Consent consent: mConsents.values()) {
            // Any NullPointerException from building the JSON only affects this log line and does
            // not stop the check.
            try {
                CyrifenLogger.log(CyrifenLogger.NONE, "Checking consent: " + consent.getJson().toString());
            }
            catch (NullPointerException e) {
                CyrifenLogger.log("ERROR", e.getMessage());
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "Checking system permission");
            final ConsentState systemPermissionState = consent.getSystemPermissionState(context);
            final ConsentState systemPermissionBackgroundState = consent.getSystemPermissionBackgroundState(context);
            CyrifenLogger.log(CyrifenLogger.NONE, "systemPermissionState = " + systemPermissionState);
            CyrifenLogger.log(CyrifenLogger.NONE, "systemPermissionBackgroundState = " + systemPermissionBackgroundState);

            ConsentState combinedState = ConsentState.UNKNOWN;

            // if one of the 2 states is accepted then all is accepted (basically the state of the first prompt)
            if(systemPermissionState == ConsentState.ACCEPTED || systemPermissionBackgroundState == ConsentState.ACCEPTED) {
                combinedState = ConsentState.ACCEPTED;
            }
            else {
                // if one of the 2 states is refused then all is refused
                if(systemPermissionState == ConsentState.REFUSED || systemPermissionBackgroundState == ConsentState.REFUSED) {
                    combinedState = ConsentState.REFUSED;
                }
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "combinedState = " + combinedState);

            switch (combinedState) {
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is ACCEPTED");
                    // reset the refuse count; on android 10+ only when the background permission is accepted
                    VersionManager.whenBelow10(
                        () -> consent.updatePermissionRefuseCount(0),
                        () -> {
                            // On Android 10 and later the count is reset only once background
                            // access is accepted, so a consent accepted only in the foreground
                            // keeps counting refusals.
                            if(systemPermissionBackgroundState == ConsentState.ACCEPTED) {
                                consent.updatePermissionRefuseCount(0);
                            }
                        });
                    break;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is REFUSED");
                    CyrifenLogger.log(CyrifenLogger.NONE, "isForceConsents() = " + Cyrifen.isForceConsents());
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission refuse count = " + consent.getSystemPermissionRefuseCount());
                    CyrifenLogger.log(CyrifenLogger.NONE, "Max system permission refuse count = " + consent.getMaxPermissionRefuseCount());
                    if (Cyrifen.isForceConsents() || consent.getSystemPermissionRefuseCount() < consent.getMaxPermissionRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Returning HAS_UNKNOWN");
                        return AllConsentsState.HAS_UNKNOWN;
                    }
                    else {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Setting allApproved to false");
                        allApproved = false;
                    }
                    break;
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is UNKNOWN");
                    return AllConsentsState.HAS_UNKNOWN;
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Checking consent");
            switch (consent.getState()) {
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is ACCEPTED");
                    // Refuse counts are reset in memory only. They persist at the next
                    // storeConsents call, for example inside succeed.
                    consent.updateRefuseCount(0);
                    break;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is REFUSED");
                    if (Cyrifen.isForceConsents() || consent.getRefuseCount() < consent.getMaxConsentRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Returning HAS_UNKNOWN");
                        return AllConsentsState.HAS_UNKNOWN;
                    }
                    else {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Setting allApproved to false");
                        allApproved = false;
                    }
                    break;
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is UNKNOWN");
                    return AllConsentsState.HAS_UNKNOWN;
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Returning " + (allApproved ? "ALL_APPROVED" : "ALL_APPROVED_OR_REFUSED"));
        return allApproved ? AllConsentsState.ALL_APPROVED : AllConsentsState.ALL_APPROVED_OR_REFUSED;
    }

    /**
     * Asking rules, which are stricter. The permission counts as ACCEPTED only when both states
     * are accepted and REFUSED only when both are refused. Any mix counts as UNKNOWN and returns
     * HAS_UNKNOWN, so start asks again. The checks of the consent state and of the refuse maximum
     * match the starting rules.
     */
    private static AllConsentsState getAllConsentsStateForAsking(final Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAllConsentsStateForAsking()");
        if (mConsents == null || mConsents.isEmpty()) {
            CyrifenLogger.log(CyrifenLogger.NONE, mConsents == null ? "Consents are null" : "Consents are empty");
            return AllConsentsState.HAS_NONE;
        }
        boolean allApproved = true;
        for (Consent consent: mConsents.values()) {
            try {
                CyrifenLogger.log(CyrifenLogger.NONE, "Checking consent: " + consent.getJson().toString());
            }
            catch (NullPointerException e) {
                CyrifenLogger.log("ERROR", e.getMessage());
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "Checking system permission");
            final ConsentState systemPermissionState = consent.getSystemPermissionState(context);
            final ConsentState systemPermissionBackgroundState = consent.getSystemPermissionBackgroundState(context);
            CyrifenLogger.log(CyrifenLogger.NONE, "systemPermissionState = " + systemPermissionState);
            CyrifenLogger.log(CyrifenLogger.NONE, "systemPermissionBackgroundState = " + systemPermissionBackgroundState);

            ConsentState combinedState = ConsentState.UNKNOWN;

            // both background and foreground must be accepted to finish the consent flow
            if(systemPermissionState == ConsentState.ACCEPTED && systemPermissionBackgroundState == ConsentState.ACCEPTED) {
                combinedState = ConsentState.ACCEPTED;
            }
            else {
                // the user has made a decision for foreground (in this case he has refused) and for background (even if the prompt wasn't shown)
                if(systemPermissionState == ConsentState.REFUSED && systemPermissionBackgroundState == ConsentState.REFUSED) {
                    combinedState = ConsentState.REFUSED;
                }
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "combinedState = " + combinedState);

            switch (combinedState) {
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is ACCEPTED");
                    // reset the refuse count
                    consent.updatePermissionRefuseCount(0);
                    break;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is REFUSED");
                    CyrifenLogger.log(CyrifenLogger.NONE, "isForceConsents() = " + Cyrifen.isForceConsents());
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission refuse count = " + consent.getSystemPermissionRefuseCount());
                    CyrifenLogger.log(CyrifenLogger.NONE, "Max system permission refuse count = " + consent.getMaxPermissionRefuseCount());
                    if (Cyrifen.isForceConsents() || consent.getSystemPermissionRefuseCount() < consent.getMaxPermissionRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Returning HAS_UNKNOWN");
                        return AllConsentsState.HAS_UNKNOWN;
                    }
                    else {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Setting allApproved to false");
                        allApproved = false;
                    }
                    break;
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.NONE, "System permission is UNKNOWN");
                    return AllConsentsState.HAS_UNKNOWN;
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Checking consent");
            switch (consent.getState()) {
                case ACCEPTED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is ACCEPTED");
                    consent.updateRefuseCount(0);
                    break;
                case REFUSED:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is REFUSED");
                    if (Cyrifen.isForceConsents() || consent.getRefuseCount() < consent.getMaxConsentRefuseCount()) {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Returning HAS_UNKNOWN");
                        return AllConsentsState.HAS_UNKNOWN;
                    }
                    else {
                        CyrifenLogger.log(CyrifenLogger.NONE, "Setting allApproved to false");
                        allApproved = false;
                    }
                    break;
                case UNKNOWN:
                    CyrifenLogger.log(CyrifenLogger.NONE, "Consent is UNKNOWN");
                    return AllConsentsState.HAS_UNKNOWN;
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Returning " + (allApproved ? "ALL_APPROVED" : "ALL_APPROVED_OR_REFUSED"));
        return allApproved ? AllConsentsState.ALL_APPROVED : AllConsentsState.ALL_APPROVED_OR_REFUSED;
    }

    // Completion handlers

    private static void respond(final CyrifenCompletionCallback onCompleted, final boolean success) {
        // A null callback is allowed and simply gets no result.
        if (onCompleted != null) {
            onCompleted.onCompleted(success);
        }
    }

    /**
     * Storing here persists any refuse counts that the state checks reset in memory.
     */
    private static void succeed(final CyrifenCompletionCallback onCompleted) {
        storeConsents();
        ConsentVerifier.planConsentVerification();

        respond(onCompleted, true);
    }

    private static void fail(final CyrifenCompletionCallback onCompleted) {
        respond(onCompleted, false);
    }

    /**
     * Each feature flag clears its own part on its own, and both may run. Each clear reloads from
     * storage first, so the callback gets false only after storage has been updated.
     */
    private static void clearAndFail(final CyrifenCompletionCallback onCompleted) {
        if (CyrifenConfigurationManager.hasGdprConsentFeature()) {
            clearGdprConsent();
        }
        if (CyrifenConfigurationManager.hasLocationPermissionFeature()) {
            clearLocationPermission();
        }
        respond(onCompleted, false);
    }

    // Helper

    private static HashMap<ConsentType, Consent> toMap(final List<Consent> consentList) {
        // A later consent of the same type replaces an earlier one.
        final HashMap<ConsentType, Consent> consentMap = new HashMap<>();
        for (final Consent consent: consentList) {
            consentMap.put(consent.getType(), consent);
        }
        return consentMap;
    }

    /**
     * Counts the non-empty server types of every consent. For example, a consent with a server
     * type and a permission type but no background type adds 2.
     */
    private static int getUploadCount() {
        if (mConsents == null || mConsents.isEmpty()) return 0;
        int count = 0;
        for (Consent consent: mConsents.values()) {
            final String serverType = consent.getServerType();
            if (serverType != null && !serverType.isEmpty()) count++;
            final String serverPermissionType = consent.getServerPermissionType();
            if (serverPermissionType != null && !serverPermissionType.isEmpty()) count++;
            final String serverBackgroundPermissionType = consent.getServerBackgroundPermissionType();
            if (serverBackgroundPermissionType != null && !serverBackgroundPermissionType.isEmpty()) count++;
        }
        return count;
    }

    private static JSONObject getUploadDataForConsent(final Consent consent, final String adId) {
        if (consent == null) return null;
        final JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            // A null server type is sent as gdpr. State 1 is sent only for ACCEPTED; REFUSED and
            // UNKNOWN both send 0. The version is a fixed constant in all three payload builders.
            json.put("type", consent.getServerType() == null ? "gdpr" : consent.getServerType());
            json.put("state", consent.getState() == ConsentState.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getRefuseCount());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject getUploadDataForPermission(final Context context, final Consent consent, final String adId) {
        if (consent == null) return null;
        final JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            // The type is always this literal, whatever the consent's server permission type is.
            json.put("type", "inapp_permission");
            json.put("state", consent.getSystemPermissionState(context) == ConsentState.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getSystemPermissionRefuseCount());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject getUploadDataForBackgroundPermission(final Context context, final Consent consent, final String adId) {
        if (consent == null) return null;
        final JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            // A null background type is sent as always_permission. The refuse count is the same
            // system permission count that the foreground payload sends.
            json.put("type", consent.getServerBackgroundPermissionType() == null ? "always_permission" : consent.getServerBackgroundPermissionType());
            json.put("state", consent.getSystemPermissionBackgroundState(context) == ConsentState.ACCEPTED ? 1 : 0);
            json.put("version", 201807);
            json.put("refuse_count", consent.getSystemPermissionRefuseCount());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the server setting when settings have been fetched, and 3 before that.
     */
    private static int getMaxConsentRefuseCount() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMaxConsentRefuseCount()");
        final CyrifenSettings settings = CyrifenSettingsManager.getSettings();
        if (settings == null) {
            CyrifenLogger.log("SDK_FLOW", "Settings not yet fetched from server, using Configuration default (3)");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMaxConsentRefuseCount()");
            return 3;
        }
        else {
            CyrifenLogger.log("SDK_FLOW", "Setting from server available (" + settings.getMaxConsentRefuseCount() + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMaxConsentRefuseCount()");
            return settings.getMaxConsentRefuseCount();
        }
    }

    /**
     * The same lookup for permissions, with a fallback of 2.
     */
    private static int getMaxPermissionRefuseCount() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMaxPermissionRefuseCount()");
        final CyrifenSettings settings = CyrifenSettingsManager.getSettings();
        if (settings == null) {
            CyrifenLogger.log("SDK_FLOW", "Settings not yet fetched from server, using Configuration default (2)");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMaxPermissionRefuseCount()");
            return 2;
        }
        else {
            CyrifenLogger.log("SDK_FLOW", "Setting from server available (" + settings.getMaxPermissionRefuseCount() + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMaxPermissionRefuseCount()");
            return settings.getMaxPermissionRefuseCount();
        }
    }
}
