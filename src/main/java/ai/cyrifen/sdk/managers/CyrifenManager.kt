/*
 * Runs a consent flow as a singleton. init() stores the context, storage and a Volley queue.
 * startTracking() or askConsents() then enter checkAdId(), which chains these steps: loading the
 * Ad ID, uploading the user, downloading consent models and the user's stored consents, deciding
 * whether to ask, showing GDPR and location rationale dialogs, requesting Android location
 * permissions and uploading the result. Network work runs in coroutines on background dispatchers
 * and switches back to Dispatchers.Main to call the next step, so control moves through callbacks
 * rather than return values. Every step reads and writes the shared ConsentManagerState in state,
 * storing it with save() and replacing it with load(). The host must forward permission results to
 * onRequestPermissionResult(), and each run ends in finish(), which calls either the askConsents()
 * callback or the startTracking() callback.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.R
import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback
import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.constants.HttpMethod
import ai.cyrifen.sdk.core.CyrifenApi
import ai.cyrifen.sdk.core.CyrifenLogger
import ai.cyrifen.sdk.core.CyrifenUserManager
import ai.cyrifen.sdk.core.MultiProcessStorage
import ai.cyrifen.sdk.data.enums.ConsentFlowState
import ai.cyrifen.sdk.data.enums.ConsentType
import ai.cyrifen.sdk.data.enums.ConsentType.ALWAYS_LOCATION
import ai.cyrifen.sdk.data.enums.ConsentType.ANDROID_11_ALWAYS_LOCATION
import ai.cyrifen.sdk.data.enums.ConsentType.GDPR
import ai.cyrifen.sdk.data.enums.ConsentType.IN_APP_LOCATION
import ai.cyrifen.sdk.data.exceptions.UninitialisedException
import ai.cyrifen.sdk.data.models.ConsentManagerState
import ai.cyrifen.sdk.data.models.ConsentModel
import ai.cyrifen.sdk.data.models.UserConsent
import ai.cyrifen.sdk.data.models.find
import ai.cyrifen.sdk.data.models.getUploadData
import ai.cyrifen.sdk.data.save
import ai.cyrifen.sdk.viewholders.ConsentDialogViewHolder

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat

import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

// Unified Cyrifen manager.
@SuppressLint("StaticFieldLeak")
@SuppressWarnings("MemberVisibilityCanBePrivate", "unused")
object CyrifenManager {
    /**
     * Class simple name, used in every flow log line and as the Volley request tag set by
     * prepare().
     */
    internal val TAG = CyrifenManager::class.java.simpleName

    /**
     * Loaded when the object is first accessed and replaced wholesale by load(). Flow steps mutate
     * this instance and then call save(), so a load() between a mutation and its save() discards
     * the unsaved change.
     */
    var state = ConsentManagerState.load()
    /**
     * Assigned only by init(). Whether this lateinit is set is exactly what isInitialised() tests,
     * so it doubles as the SDK's initialisation flag.
     */
    lateinit var context: Context
    /**
     * Set by startTracking() and by Cyrifen.askConsents(): the activity the dialogs are shown over.
     */
    lateinit var activity: Activity
    /**
     * Holds the cached user JSON compared by hasUserChanged(), and is passed to
     * CyrifenApi.getHeaders() each time a request builds its headers.
     */
    internal lateinit var storage: MultiProcessStorage
    /**
     * Created in init(). enqueueRequest() builds a new one from context only while this is still
     * null.
     */
    private var requestQueue: RequestQueue? = null

    /**
     * Set by startTracking(). finish() reports to it only when consentsAskedCallback is null.
     */
    private var startedCallback: CyrifenProcessCallback? = null
    /**
     * Set by askConsents() and cleared by startTracking(). While it is non-null, finish() runs it
     * and startedCallback is not called.
     */
    private var consentsAskedCallback: Runnable? = null

    // region ---[Init]------------------------------------------------------------------------------------------------

    /**
     * Initialises CyrifenManager with the given context.
     * Does nothing if CyrifenManager has already been initialised.
     * @param context The context.
     */
    fun init(context: Context) {
        // Later calls keep the first context, logger setup, storage and queue, which lets
        // canStartFromBackground() call init() every time without rebuilding anything.
        if (isInitialised()) return
        CyrifenManager.context = context
        CyrifenLogger.init(context)
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.init()")
        CyrifenLogger.log(CyrifenLogger.NONE, "Android version = ${androidVersion()}")
        // A fixed storage name, so every process that calls init() opens the same
        // MultiProcessStorage.
        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage")
        requestQueue = Volley.newRequestQueue(context) // RequestQueue is needed later.
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.init()")
    }

    /**
     * Enables or disables forcing the consent screens to be shown.
     * When false, the consent screens are only shown when the ask consent timing is valid.
     * @param force Whether the consent screens should be forced (default true).
     */
    fun forceAskConsents(force: Boolean = true) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.forceAskConsents($force)")
        // Reloads first so the flag is written onto the latest persisted state rather than onto
        // whatever copy is in memory, then saves it straight away.
        load()
        state.forceAskConsents = force
        save()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.forceAskConsents($force)")
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Tracking]--------------------------------------------------------------------------------------------

    /**
     * Starts the consent flow and requests tracking to start.
     * @param activity The activity used to request the location permissions.
     * @param startedCallback Called when the consent flow is finished, with whether tracking can be started.
     * @throws UninitialisedException if init() has not been called.
     */
    @Throws(UninitialisedException::class)
    fun startTracking(activity: Activity, startedCallback: CyrifenProcessCallback? = null) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.startTracking()")

        // Throws before any field is assigned, so a failed call leaves the previous activity and
        // callbacks in place.
        if (!isInitialised()) throw UninitialisedException("context")
        load()

        CyrifenManager.activity = activity
        // Clearing this makes finish() report to startedCallback. A callback left over from an
        // earlier askConsents() would otherwise take precedence.
        consentsAskedCallback = null
        CyrifenManager.startedCallback = startedCallback

        // Persisted so that stopTracking() can clear it later and canStartTracking() can require
        // it.
        state.startRequested = true

        state.isAt(ConsentFlowState.STARTED)
        save()

        // Starts the asynchronous chain. This method returns while the Ad ID is still loading, and
        // the outcome arrives later through startedCallback.
        checkAdId()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.startTracking()")
    }

    /**
     * Stops the SDK from tracking.
     * @throws UninitialisedException if init() has not been called.
     */
    fun stopTracking() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.stopTracking()")
        // Changes only the start flag. The Ad ID and stored consents stay as they are, so
        // canStartTracking() turns false while check() keeps its answers.
        if (!isInitialised()) throw UninitialisedException("context")
        load()
        state.startRequested = false
        save()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.stopTracking()")
    }

    /**
     * Checks whether tracking can be started from the background.
     * Initialises CyrifenManager with the given context if needed.
     * @param context The context.
     * @return TRUE, if tracking should work. FALSE, otherwise.
     */
    fun canStartFromBackground(context: Context): Boolean {
        init(context)
        // Reads the in-memory state without load(). Below Android 10 hasBackgroundPermission() is
        // always true, so there only the Ad ID, ad tracking and GDPR acceptance decide the result.
        return state.adId != null && state.adIdTrackingAllowed && state.isAccepted(GDPR) && hasBackgroundPermission()
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Consent flow]----------------------------------------------------------------------------------------

    /**
     * Runs the consent flow.
     * @param onComplete Called when the consent flow is finished.
     */
    fun askConsents(onComplete: Runnable) {
        // Unlike startTracking(), this does not check initialisation, does not reload state and
        // does not set activity. The dialogs need activity, so it must already have been assigned.
        // finish() later runs onComplete with no success value.
        consentsAskedCallback = onComplete
        checkAdId()
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Consent flow tasks]----------------------------------------------------------------------------------

    // Step 1 - Check Ad ID
    internal fun checkAdId() {
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Check Ad ID")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAdId()")

        state.isAt(ConsentFlowState.CHECKING_AD_ID)

        // Load the Ad ID in the background, then continue the flow on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from the Play services lookup becomes null. That yields no Ad ID and
            // tracking not allowed, and Step 2 then ends the flow.
            val adInfo = try {
                loadAdId()
            } catch (e: Exception) {
                CyrifenLogger.log("ERROR", "Failed to load Ad ID: ${e.message}")
                null
            }

            withContext(Dispatchers.Main) {
                val adId = adInfo?.id
                // Tracking counts as allowed only when an Ad ID result exists and its
                // limit-ad-tracking flag is off. For example, a null adInfo gives false, and a
                // result with limit tracking on also gives false.
                val adIdTrackingAllowed = adInfo != null && !adInfo.isLimitAdTrackingEnabled
                // If either value differs from what was stored (for example a new Ad ID, or limit
                // tracking just switched on), clearServerConsents() runs before the new values
                // overwrite the stored ones.
                if (adId != state.adId || adIdTrackingAllowed != state.adIdTrackingAllowed) {
                    clearServerConsents()
                }
                state.adId = adId
                state.adIdTrackingAllowed = adIdTrackingAllowed
                save()

                // uploadUser() is called whether or not tracking is allowed. fetchConsentModels()
                // is the step that ends the flow when it is not.
                uploadUser()
                fetchConsentModels()
            }
        }
    }

    /**
     * Writes log lines only and changes no state or stored consents.
     */
    internal fun clearServerConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.clearSeverConsents()")
        CyrifenLogger.log(CyrifenLogger.NONE, "This is a no-op, because:[br]" +
            "- If the Ad ID changed, the new Ad ID will be uploaded and used[br]" +
            "- If only limit tracking was enabled, we shouldn't communicate about the Ad ID any more and Cyrifen will be stopped at the beginning of Step 2 - Fetch consent models")
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.clearSeverConsents()")
    }

    /**
     * A blocking Play services call, which is why checkAdId() runs it on Dispatchers.Default
     * instead of the main thread.
     */
    internal fun loadAdId(): AdvertisingIdClient.Info? {
        return AdvertisingIdClient.getAdvertisingIdInfo(context)
    }

    internal fun uploadUser() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUser()")

        // Initialised on every flow run, before the current user is serialised and compared with
        // the cache.
        CyrifenUserManager.init(context)
        if (hasUserChanged()) {
            CyrifenLogger.log("SDK_FLOW", "User has changed, uploading...")
            // The cached copy below is written right after this call, so the next run compares
            // against the user as it was sent here.
            CyrifenUserManager.upload()
            // Cache the user so it is only uploaded again when it changes.
            storage.setValue("cached_user", CyrifenUserManager.getUser().toJson().toString()).commit()
        } else {
            CyrifenLogger.log("SDK_FLOW", "User has not changed, no need to upload")
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUser()")
    }

    /**
     * Compares the serialised user with the cached text exactly. Any difference in the JSON
     * string, including nothing having been cached yet, counts as a change and leads to an upload.
     */
    private fun hasUserChanged(): Boolean {
        val storedUser = storage.getString("cached_user", "")
        val user = CyrifenUserManager.getUser().toJson().toString()
        // Both values are logged in full, so the user JSON appears in the SDK log on every run.
        CyrifenLogger.log(CyrifenLogger.NONE, "storedUser = $storedUser")
        CyrifenLogger.log(CyrifenLogger.NONE, "user = $user")
        return storedUser != user
    }

    // Step 2 - Fetch consent models
    internal fun fetchConsentModels() {
        CyrifenLogger.log("SDK_FLOW", "Step 2 - Fetch consent models")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchConsentModels()")

        state.isAt(ConsentFlowState.FETCHING_CONSENT_MODELS)

        // With limit ad tracking on, or with no Ad ID loaded in Step 1, the flow ends with false
        // before any consent request is made.
        if (!state.adIdTrackingAllowed) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }

        // Download the consent models, then store them and continue on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val consentModels = downloadConsentModels()
            withContext(Dispatchers.Main) {
                // A null result (no network, HTTP error, missing data field or a parse failure)
                // keeps the previously stored models, so later dialogs use the last downloaded
                // texts.
                consentModels?.let {
                    state.consentModels = it
                    save()
                }
                // Step 3 runs whether or not the download succeeded.
                fetchUserConsents()
            }
        }
        // Logged before the coroutine completes, because the download continues asynchronously
        // after this method returns.
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchConsentModels()")
    }

    internal suspend fun downloadConsentModels(): List<ConsentModel>? {
        // suspendCoroutine bridges Volley's callbacks. Each path below must resume the
        // continuation exactly once: a second resume throws, and a missing one leaves
        // fetchConsentModels() suspended forever.
        return suspendCoroutine { continuation ->
            CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadConsentModels()")

            // Cancel if there is no network.
            if (!CyrifenApi.isNetworkAvailable(context)) {
                CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadConsentModels()")
                continuation.resume(null)
            } else {
                // Prepare the consent models request.
                val urlParameters = hashMapOf<String, Any>("language_key" to CyrifenUserManager.getUserLanguage())
                val request = getConsentModelsRequest(continuation, urlParameters)

                CyrifenLogger.logNetworkRequest(
                    HttpMethod.GET,
                    CyrifenEndpoints.GET_CONSENTS.getUrl(urlParameters))
                // prepare() tags the request, disables caching and sets the shared retry policy
                // before it is queued.
                enqueue(request.prepare(tag = TAG))

                // Logged when the request is queued. The continuation is resumed later from one of
                // the listeners.
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadConsentModels()")
            }
        }
    }

    private fun getConsentModelsRequest(
            continuation: Continuation<List<ConsentModel>?>,
            urlParameters: HashMap<String, Any>
    ): JsonObjectRequest {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        return object : JsonObjectRequest(
            Method.GET,
            CyrifenEndpoints.GET_CONSENTS.getUrl(urlParameters),
            null,
            onConsentModelsResponse(continuation),
            onConsentModelsError(continuation)
        ) {
            /**
             * Headers are computed per request from storage, the method, the content type, the
             * encoded body and the path. This GET has no body, so an empty content type and an
             * encoded empty body go into that computation.
             */
            override fun getHeaders() = CyrifenApi.getHeaders(
                storage,
                "GET",
                "",
                CyrifenApi.getEncodedRequestBody(""),
                CyrifenEndpoints.GET_CONSENTS.getPath(urlParameters)
            )
        }
    }

    /**
     * Resumes with a list only if every element parses. A single bad entry turns the whole result
     * into null, so Step 2 keeps the older stored models. For example, three valid objects give
     * three models in server order.
     */
    private fun onConsentModelsResponse(continuation: Continuation<List<ConsentModel>?>) = Response.Listener<JSONObject> { response ->
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consents/:language_key/android", response, false)
        // A response without a data field is handled the same as a failed request.
        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
            return@Listener
        }

        try {
            val data = response.getJSONArray("data")
            val models = mutableListOf<ConsentModel>()

            for (i in 0 until data.length()) {
                models.add(ConsentModel.fromServerJson(data.getJSONObject(i)))
            }

            continuation.resume(models)
        } catch (e: JSONException) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse consent models: ${e.message}")
            continuation.resume(null)
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Unexpected error parsing consents models: ${e.message}")
            continuation.resume(null)
        }
    }

    /**
     * Network and HTTP errors also resume with null, so the flow continues with cached models
     * rather than stalling.
     */
    private fun onConsentModelsError(continuation: Continuation<List<ConsentModel>?>) = Response.ErrorListener { error: VolleyError ->
        CyrifenLogger.logNetworkError(HttpMethod.GET, "consents/:language_key/android", error)
        continuation.resume(null)
    }

    // Step 3 - Fetch user consents
    internal fun fetchUserConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Fetch user consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchUserConsents()")

        state.isAt(ConsentFlowState.FETCHING_USER_CONSENTS)

        if (!state.adIdTrackingAllowed) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }

        // Upload user consents that failed to upload previously
        if (state.shouldUploadUserConsents) {
            CyrifenLogger.log("SDK_FLOW", "Failed to upload user consents previously, trying now instead of fetching them from the server")
            // Passing true makes sendConsentsToServer() jump back to checkConsents() instead of
            // finishing. Server-side consents are therefore not downloaded in this run, and the
            // locally stored answers are the ones checked.
            sendConsentsToServer(true)
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
            return
        }

        // Download the user consents, then store them and check the consents on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val userConsents = downloadUserConsents()
            withContext(Dispatchers.Main) {
                // Without an Ad ID there are no user consents to check: the flow ends with false.
                if (state.adId == null) return@withContext finish(false)
                // A null download keeps the stored consents, so checkConsents() works from the
                // last known answers.
                userConsents?.let {
                    state.userConsents = it
                    save()
                }

                // Reached only when an Ad ID is stored, whether the download succeeded or not.
                checkConsents()
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
    }

    internal suspend fun downloadUserConsents(): List<UserConsent>? {
        return suspendCoroutine { continuation ->
            CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadUserConsents()")

            // Cancel if there is no network.
            if (!CyrifenApi.isNetworkAvailable(context)) {
                CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadUserConsents()")
                continuation.resume(null)
            } else {
                // Without an Ad ID the caller ends the flow with finish(false), and checkConsents() is
                // not reached.
                state.adId?.let { adId ->
                    val urlParameters = hashMapOf<String, Any>("ad_id" to adId)
                    val request = getUserConsentsRequest(continuation, urlParameters)

                    CyrifenLogger.logNetworkRequest(
                        HttpMethod.GET,
                        CyrifenEndpoints.GET_CONSENT.getUrl(urlParameters))
                    enqueue(request.prepare(tag = TAG))

                    CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadUserConsents()")
                } ?: run {
                    // Resumes with null so the coroutine is not left suspended when no Ad ID is
                    // stored.
                    continuation.resume(null)
                }
            }
        }
    }

    private fun getUserConsentsRequest(
            continuation: Continuation<List<UserConsent>?>,
            urlParameters: HashMap<String, Any>
    ): JsonObjectRequest {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        return object : JsonObjectRequest(
            Method.GET,
            CyrifenEndpoints.GET_CONSENT.getUrl(urlParameters),
            null,
            onUserConsentsResponse(continuation),
            onUserConsentsError(continuation)
        ) {
            /**
             * Same header computation as the consent models request, using this endpoint's path
             * for the same Ad ID.
             */
            override fun getHeaders() = CyrifenApi.getHeaders(
                storage,
                "GET",
                "",
                CyrifenApi.getEncodedRequestBody(""),
                CyrifenEndpoints.GET_CONSENT.getPath(urlParameters)
            )
        }
    }

    /**
     * Follows the same rules as the consent models response: a missing data field or any entry
     * that fails to parse makes the whole result null.
     */
    private fun onUserConsentsResponse(continuation: Continuation<List<UserConsent>?>) = Response.Listener<JSONObject> { response ->
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consent/:ad_id", response, false)
        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
            return@Listener
        }

        try {
            val data = response.getJSONArray("data")
            val consents = mutableListOf<UserConsent>()

            for (i in 0 until data.length()) {
                consents.add(UserConsent.fromServerJson(data.getJSONObject(i)))
            }

            continuation.resume(consents)
        } catch (e: JSONException) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse user consents: ${e.message}")
            continuation.resume(null)
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Unexpected error parsing user consents: ${e.message}")
            continuation.resume(null)
        }
    }

    /**
     * Errors resume with null, so the stored user consents are kept and Step 4 still runs.
     */
    private fun onUserConsentsError(continuation: Continuation<List<UserConsent>?>) = Response.ErrorListener { error: VolleyError ->
        CyrifenLogger.logNetworkError(HttpMethod.GET, "consent/:ad_id", error)
        continuation.resume(null)
    }

    // Step 4 - Checking consents
    internal fun checkConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 4 - Checking consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkConsents()")

        state.isAt(ConsentFlowState.CHECKING_CONSENTS)

        // shouldAskConsents() reloads state first. When it returns false, no dialog is shown and
        // the location consents are derived from the current system permissions alone.
        if (shouldAskConsents()) {
            checkGdpr()
        } else {
            autoCheckPermissions()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkConsents()")
    }

    /**
     * Derives location consents from the permissions already granted, without showing anything.
     * Below Android 10 a foreground grant covers both consents, because no separate background
     * permission exists there; from 10 on, each permission sets its own consent.
     */
    private fun autoCheckPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4a - Auto-check permissions")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.autoCheckPermissions()")

        if (isAndroidBelow10()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Android < 10")
            if (hasForegroundPermission()) {
                state.accept(ALWAYS_LOCATION, IN_APP_LOCATION)
            } else {
                state.autoRefuse(ALWAYS_LOCATION, IN_APP_LOCATION)
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "Android >= 10")
            if (hasForegroundPermission()) {
                state.accept(IN_APP_LOCATION)
            } else {
                state.autoRefuse(IN_APP_LOCATION)
            }

            if (hasBackgroundPermission()) {
                state.accept(ALWAYS_LOCATION)
            } else {
                state.autoRefuse(ALWAYS_LOCATION)
            }
        }

        // Saved before the upload starts, so the derived consents are stored even if the upload
        // later fails.
        save()
        // Called with the default false, so this path ends the flow via finish() without ever
        // showing the GDPR dialog.
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.autoCheckPermissions()")
    }

    private fun checkGdpr() {
        CyrifenLogger.log("SDK_FLOW", "Step 4b - GDPR consent")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkGdpr()")

        // An already accepted GDPR consent skips its dialog and goes straight to the location
        // permission steps.
        if (state.isAccepted(GDPR)) {
            checkAndroidBelow10LocationPermissions()
        } else {
            runGdprConsent()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkGdpr()")
    }

    private fun runGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runGdprConsent()")

        // Skip the GDPR request if it may not be asked anymore.
        if (!state.mayAsk(GDPR)) {
            // Falls back to consents derived from permissions, leaving the GDPR consent as it is.
            autoCheckPermissions()
            return
        }

        // Check if the SDK uses GDPR consent feature.
        val config = state.configuration
        // A missing configuration counts as using the feature, so by default the GDPR dialog is
        // shown.
        if (config == null || config.usesGdprConsentFeature()) {
            CyrifenLogger.log("SDK_FLOW", "SDK uses GDPR consent feature")
            askGdprConsent()
        } else {
            CyrifenLogger.log("SDK_FLOW", "SDK doesn't use GDPR consent feature")
            // Without the feature, the app-side consent decides. If it exists, GDPR is accepted
            // and the location steps follow; otherwise GDPR is auto-refused and only the
            // permissions are checked.
            if (state.hasAppConsent(GDPR)) {
                state.accept(GDPR)
                save()
                checkAndroidBelow10LocationPermissions()
            } else {
                // No save() here: autoCheckPermissions() saves the combined state right after.
                state.autoRefuse(GDPR)
                autoCheckPermissions()
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runGdprConsent()")
            }
        }
    }

    /**
     * Shows a GDPR dialog that cannot be cancelled. The flow pauses until a button handler calls
     * the next step, and nothing after the show() call advances it.
     */
    private fun askGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.askGdprConsent()")
        // The dialog belongs to the activity, not to the context given to init() (usually the Application).
        val context: Context = activity

        // Prepare the gdpr consent dialog.
        val viewHolder = ConsentDialogViewHolder(View.inflate(context, R.layout.dialog_consent, null))
        viewHolder.consentModel = state.consentModels.find(GDPR)

        val consentDialog = AlertDialog.Builder(context)
            .setView(viewHolder.rootView)
            .setCancelable(false)
            .setOnCancelListener {
                CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onCancel()")
                state.refuse(GDPR)
                // Next, check auto-consents.
                autoCheckPermissions()
            }.create()
        consentDialog.setCanceledOnTouchOutside(false)

        // Acceptance is saved and then leads to the location steps. Refusal is saved and leads
        // only to consents derived from permissions, so no location rationale follows a GDPR
        // refusal.
        viewHolder.setPositiveButtonHandler {
            CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onPositive()")
            consentDialog.dismiss()
            state.accept(GDPR)
            save()
            // Next, check Android < 10 location permissions.
            checkAndroidBelow10LocationPermissions()
        }.setNegativeButtonHandler {
            CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onNegative()")
            consentDialog.dismiss()
            state.refuse(GDPR)
            save()
            // Next, check auto-consents.
            autoCheckPermissions()
        }

        ConsentManagerState.updateConsentRequestTimestamp() // Remember when the consents were last requested.
        // Reloads so the in-memory state holds the timestamp just written. The button handlers run
        // later and change this reloaded instance.
        load()

        // Show the consent dialog.
        try {
            // With a finishing activity nothing is shown. Since only the button handlers advance
            // the flow, it goes no further in this run.
            if (!activity.isFinishing) {
                consentDialog.show()
                viewHolder.enableDialogLinks()
            } else {
                CyrifenLogger.log("WARNING", "Could not show GdprConsentDialog: Activity is finishing")
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show GdprConsentDialog: ${e.message}")
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.askGdprConsent()")
    }

    private fun checkAndroidBelow10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4c - Android < 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAndroidBelow10LocationPermissions()")

        // Below Android 10 a single prompt covers location; Android 10 and later branch again in
        // Step 4d.
        if (isAndroidBelow10()) {
            runAndroidBelow10()
        } else {
            checkAndroidIs10LocationPermissions()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkAndroidBelow10LocationPermissions()")
    }

    /**
     * Handles Android below 10. A granted foreground permission accepts both location consents at
     * once and ends the flow with the upload.
     */
    private fun runAndroidBelow10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidBelow10()")

        // Check if "In app" location permission has already been granted.
        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION, ALWAYS_LOCATION)
            save()
            sendConsentsToServer()
            return
        }

        // Check if the SDK uses location permission feature.
        val config = state.configuration
        // The rationale is shown only if the feature is used or no configuration exists, and
        // ALWAYS_LOCATION may still be asked. Every other case falls through to auto-refusing both
        // consents.
        if (config == null || config.usesLocationPermissionFeature()) {
            // Check if the location permission may still be asked.
            if (state.mayAsk(ALWAYS_LOCATION)) {
                // This request code later routes the permission result to
                // continueLocationPermissionBelowAndroid10().
                showLocationRationale(ALWAYS_LOCATION, ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED)
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidBelow10()")
                return
            }
        }

        // Next, save consents and send them to the server.
        state.autoRefuse(IN_APP_LOCATION, ALWAYS_LOCATION)
        save()
        sendConsentsToServer()
    }

    /**
     * Reads the current permission state rather than the grant results, so a grant made in any way
     * is picked up. Both consents are accepted together or refused together.
     */
    private fun continueLocationPermissionBelowAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueLocationPermissionBelowAndroid10()")

        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION, ALWAYS_LOCATION)
        } else {
            state.refuse(IN_APP_LOCATION, ALWAYS_LOCATION)
        }
        save()
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueLocationPermissionBelowAndroid10()")
    }

    private fun checkAndroidIs10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4d - Android == 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAndroidIs10LocationPermissions()")

        // Android 10 asks foreground and background location in one step here, while 11 and later
        // ask them one after the other in runAndroidAbove10().
        if (isAndroid10()) {
            runAndroid10()
        } else {
            runAndroidAbove10()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkAndroidIs10LocationPermissions()")
    }

    private fun runAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroid10()")

        // With foreground granted, IN_APP_LOCATION is accepted at once, and only the background
        // permission decides whether a prompt is still needed.
        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION)
            save()

            // Check if "Always allow" or "Background" location permission has already been granted.
            if (hasBackgroundPermission()) {
                state.accept(ALWAYS_LOCATION)
                save()
                sendConsentsToServer()
                return
            }

            // Check if the SDK uses location permission feature.
            val config = state.configuration
            // Here a missing configuration counts as using the feature, so only an explicit
            // opt-out skips the prompt.
            if (config != null && !config.usesLocationPermissionFeature()) {
                state.autoRefuse(ALWAYS_LOCATION)
                save()
                sendConsentsToServer()
                return
            }
        } else {
            val config = state.configuration
            // Without a foreground grant, an explicit opt-out auto-refuses both consents and ends
            // the flow without a prompt.
            if (config != null && !config.usesLocationPermissionFeature()) {
                state.autoRefuse(IN_APP_LOCATION, ALWAYS_LOCATION)
                save()
                sendConsentsToServer()
                return
            }
        }

        // Check if the location permission may still be asked.
        if (!state.mayAsk(ALWAYS_LOCATION)) {
            state.autoRefuse(IN_APP_LOCATION, ALWAYS_LOCATION)
            save()
            sendConsentsToServer()
            return
        }

        // Next, ask for location permission.
        showLocationRationale(ALWAYS_LOCATION, ANDROID_10_LOCATION_PERMISSION_REQUESTED)

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroid10()")
    }

    /**
     * Re-reads the permissions after the prompt. For example, foreground granted but background
     * denied gives IN_APP accepted and ALWAYS refused, while no foreground grant refuses both.
     */
    private fun continueLocationPermissionAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueLocationPermissionAndroid10()")

        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION)
            save()

            if (hasBackgroundPermission()) {
                state.accept(ALWAYS_LOCATION)
                save()

                sendConsentsToServer()
                return
            }
        } else {
            state.refuse(IN_APP_LOCATION)
        }

        // Reached on every path except a full grant, so this one save() stores both decisions.
        state.refuse(ALWAYS_LOCATION)
        save()
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueLocationPermissionAndroid10()")
    }

    /**
     * Handles Android 11 and later. Foreground location is settled first, and only after it is
     * granted can the background rationale follow through prepareAskBackground().
     */
    private fun runAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW", "Step 4e - Android > 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidAbove10()")

        // Check if "In app" location permission has already been granted.
        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION)
            save()

            // Check if "Always allow" or "Background" location permission has already been granted.
            if (hasBackgroundPermission()) {
                state.accept(ALWAYS_LOCATION)
                save()
                sendConsentsToServer()
                return
            }

            // Check if the SDK uses location permission feature.
            val config = state.configuration
            // As in Step 4b, a missing configuration means the feature is used.
            if (config == null || config.usesLocationPermissionFeature()) {
                prepareAskBackground()
            } else {
                state.autoRefuse(ALWAYS_LOCATION)
                save()
                sendConsentsToServer()
            }

            // Keeps the foreground-granted path from reaching the auto-refusal of both consents
            // below.
            return
        }

        // Check if the SDK uses location permission feature.
        val config = state.configuration
        if (config == null || config.usesLocationPermissionFeature()) {
            // Check if the "In app" location permission may still be asked.
            if (state.mayAsk(IN_APP_LOCATION)) {
                // The result returns to continueForegroundLocationPermissionAndroidAbove10(),
                // which can then lead on to the background step.
                showLocationRationale(IN_APP_LOCATION, ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED)
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidAbove10()")
                return
            }
        }

        // Next, save consents and send them to the server.
        state.autoRefuse(IN_APP_LOCATION, ALWAYS_LOCATION)
        save()
        sendConsentsToServer()
    }

    /**
     * Shared by the foreground-already-granted path and the post-prompt path. It uses the
     * ANDROID_11_ALWAYS_LOCATION model, which is also the case where showLocationRationale() adds
     * a decline handler.
     */
    private fun prepareAskBackground() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.prepareAskBackground()")

        // Check if the "Always allow" or "Background" location permission may still be asked.
        if (!state.mayAsk(ALWAYS_LOCATION)) {
            // Once asking is no longer allowed, background location is auto-refused and the flow
            // ends with the upload.
            state.autoRefuse(ALWAYS_LOCATION)
            save()
            sendConsentsToServer()
            return
        }

        // This request code routes the result to
        // continueBackgroundLocationPermissionAndroidAbove10().
        showLocationRationale(ANDROID_11_ALWAYS_LOCATION, ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED)

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.prepareAskBackground()")
    }

    // Continuing the "In app" location permission on Android > 10
    private fun continueForegroundLocationPermissionAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueForegroundLocationPermissionAndroidAbove10()")

        // Reloads before reading state, because this runs from the permission callback after
        // askLocationPermission() updated the stored timestamp.
        load()

        // Check if the "In app" location permission has been granted.
        if (hasForegroundPermission()) {
            state.accept(IN_APP_LOCATION)
            save()
            prepareAskBackground()
            return
        }

        // The user refused foreground location, and no background prompt was shown, so
        // ALWAYS_LOCATION is auto-refused rather than refused.
        state.refuse(IN_APP_LOCATION)
        state.autoRefuse(ALWAYS_LOCATION)
        save()
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueForegroundLocationPermissionAndroidAbove10()")
    }

    // Continuing the "Always allow" or "Background" location permission on Android > 10
    private fun continueBackgroundLocationPermissionAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueBackgroundLocationPermissionAndroidAbove10()")

        // Also reached from the rationale's decline button. In that case no prompt was shown, and
        // the missing permission is recorded as a refusal.
        if (hasBackgroundPermission()) {
            state.accept(ALWAYS_LOCATION)
        } else {
            state.refuse(ALWAYS_LOCATION)
        }

        save()
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueBackgroundLocationPermissionAndroidAbove10()")
    }

    // Step 5 - Upload consents
    private fun sendConsentsToServer(isUploadingOldConsents: Boolean = false) {
        // The upload runs in a coroutine that this method does not wait for: finish() or
        // checkConsents() is called right away, and shouldUploadUserConsents is cleared later only
        // if the server confirms.
        CyrifenLogger.log("SDK_FLOW", "Step 5 - Upload consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.sendConsentsToServer()")

        state.isAt(ConsentFlowState.UPLOADING_USER_CONSENTS)

        // Upload the user consents in the background.
        CoroutineScope(Dispatchers.IO).launch {
            val uploaded = uploadUserConsents()
            // null covers no network, no Ad ID, a missing data field and HTTP errors. Only true
            // clears the retry flag.
            if (uploaded == true) {
                withContext(Dispatchers.Main) {
                    state.shouldUploadUserConsents = false
                    save()
                }
            }
        }
        // With true, control returns to Step 4 so the just-uploaded local consents are
        // re-evaluated. That pass reaches this method again with false and then finishes.
        if (isUploadingOldConsents) {
            CyrifenLogger.log("SDK_FLOW", "Uploaded old user consents, continuing with checking consents for changes")
            CyrifenManager.checkConsents()
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
            return
        }

        state.isAt(ConsentFlowState.FINISHED)
        CyrifenManager.finish()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
    }

    /**
     * success is null on normal completion and false when Step 2 or 3 stops early. null is then
     * resolved through canStartTracking().
     */
    internal fun finish(success: Boolean? = null) {
        CyrifenLogger.log(CyrifenLogger.NONE, "finish($success)")

        state.isAt(ConsentFlowState.NONE)

        // run() on a non-null callback returns Unit, so the elvis branch is skipped. After
        // askConsents(), only onComplete runs and the startTracking() callback is not told.
        consentsAskedCallback?.run()
                ?: run {
            // For example, finish(false) reports false even when permissions are granted, whereas
            // finish() reports whatever canStartTracking() returns at that moment.
            startedCallback?.onProcessed(success ?: canStartTracking())
        }
    }

    /**
     * Resumes with true only on a response containing a data field. When offline, it marks the
     * consents for re-upload, so the next Step 3 uploads them instead of downloading.
     */
    internal suspend fun uploadUserConsents(): Boolean? {
        return suspendCoroutine { continuation ->
            CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUserConsents()")

            if (!CyrifenApi.isNetworkAvailable(context)) {
                CyrifenLogger.log("NETWORK", "Network not available, cancelling uploadUserConsents()")
                // Saved straight away, so the retry survives even if the process ends before the
                // next run.
                state.shouldUploadUserConsents = true
                save()
                continuation.resume(null)
            } else {
                val data = getUploadConsentData()
                if (data == null) {
                    // No ad id: there is nothing to upload the consents for.
                    continuation.resume(null)
                    return@suspendCoroutine
                }
                // The JSON built from the stored consents and Ad ID becomes the POST body, and the
                // same object is logged below.
                val request = getUploadConsentsRequest(data, continuation)

                CyrifenLogger.logNetworkRequest(
                    HttpMethod.POST,
                    CyrifenEndpoints.POST_CONSENT.getUrl(),
                    data,
                    false)
                enqueue(request.prepare(tag = TAG))

                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUserConsents()")
            }
        }
    }

    /**
     * getHeaders() re-serialises data, so its hash input matches the sent body only while data
     * stays unchanged after this request is built.
     */
    private fun getUploadConsentsRequest(data: JSONObject, continuation: Continuation<Boolean?>): JsonObjectRequest {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        return object : JsonObjectRequest(
            Method.POST,
            CyrifenEndpoints.POST_CONSENT.getUrl(),
            data,
            onUploadConsentsResponse(continuation),
            onUploadConsentsError(continuation)
        ) {
            override fun getHeaders() = CyrifenApi.getHeaders(
                storage,
                "POST",
                bodyContentType,
                CyrifenApi.getEncodedRequestBody(data.toString()),
                CyrifenEndpoints.POST_CONSENT.path
            )
        }
    }

    /**
     * Delegates to getUploadData() with the current Ad ID. uploadUserConsents() treats a null
     * result as nothing to upload.
     */
    private fun getUploadConsentData() = state.userConsents.getUploadData(state.adId)

    /**
     * The content of data is not inspected; its presence alone counts as a successful upload.
     */
    private fun onUploadConsentsResponse(continuation: Continuation<Boolean?>) = Response.Listener<JSONObject> { response ->
        CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consent", response, false)
        if (response == null || !response.has("data")) {
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
            return@Listener
        }

        continuation.resume(true)
    }

    /**
     * Any Volley error resumes with null, which leaves shouldUploadUserConsents as it was.
     */
    private fun onUploadConsentsError(continuation: Continuation<Boolean?>) = Response.ErrorListener { error: VolleyError ->
        CyrifenLogger.logNetworkError(HttpMethod.POST, "consent", error)
        continuation.resume(null)
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Data]------------------------------------------------------------------------------------------------

    /**
     * Check if CyrifenManager can start tracking: it is initialised, startTracking() has been called,
     * the GDPR consent is accepted and the foreground location permission is granted.
     * @return TRUE if the tracking can be started. FALSE, otherwise.
     */
    fun canStartTracking(): Boolean {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.canStartTracking()")
        CyrifenLogger.log(CyrifenLogger.NONE, "state = $state")
        CyrifenLogger.log(CyrifenLogger.NONE, "isInitialised() = ${isInitialised()}")
        CyrifenLogger.log(CyrifenLogger.NONE, "state.startRequested = ${state.startRequested}")
        CyrifenLogger.log(CyrifenLogger.NONE, "state.check(ConsentType.GDPR) = ${state.check(GDPR)}")
        // Requires only GDPR and foreground location, not background permission, unlike
        // canStartFromBackground(). It reads the in-memory state without reloading it.
        return isInitialised() && state.startRequested && state.check(GDPR) && hasForegroundPermission()
    }

    /**
     * Check if the user has accepted the specific consent
     * @param consentType which type of consent need to verify
     * @return TRUE if the consent is accepted. FALSE, if not initialised or the consent is not accepted.
     */
    fun check(consentType: ConsentType): Boolean {
        // Returns false before init() instead of throwing, unlike startTracking() and
        // stopTracking().
        return isInitialised() && state.check(consentType)
    }

    /**
     * Save the ConsentManagerState to the database.
     */
    internal fun save() {
        // The whole state is logged before each save, so every save leaves a full snapshot in the
        // SDK log.
        CyrifenLogger.log("STORAGE", "Saving ConsentManagerState:")
        CyrifenLogger.log("STORAGE - DATA", state.toString())
        state.save()
    }

    /**
     * Load the ConsentManagerState from the database.
     */
    private fun load() {
        CyrifenLogger.log("STORAGE", "Loading ConsentManagerState:")
        // Replaces the object rather than updating it, so any reference to the old state held
        // elsewhere sees none of the later changes.
        state = ConsentManagerState.load()
        CyrifenLogger.log("STORAGE - DATA", state.toString())
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Helper]----------------------------------------------------------------------------------------------

    private fun isInitialised() = ::context.isInitialized

    /**
     * Reuses the queue created by init() and builds a new one from context only while none exists.
     */
    private fun enqueueRequest(request: JsonObjectRequest) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        requestQueue?.add(request)
    }

    private fun shouldAskConsents(): Boolean {
        // Reloads first so the force flag and the timing check use the last saved values, for
        // example a flag just set by forceAskConsents().
        load()

        var shouldAsk = false
        // reason feeds only the log, while the condition below repeats the same checks. For
        // example, force false with valid timing gives yes, "ask consent timing is valid".
        val reason = when {
            state.forceAskConsents -> "forceAskConsents is true"
            state.isValidAskConsentsTiming() -> "ask consent timing is valid"
            else -> "forceAskConsents is false and ask consent timing is invalid"
        }

        if (state.forceAskConsents || state.isValidAskConsentsTiming()) {
            shouldAsk = true
        }
        CyrifenLogger.log(
            "SDK_FLOW", "shouldAskConsents? ${(if (shouldAsk) "yes" else "no")} because $reason")
        return shouldAsk
    }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Permission handling]---------------------------------------------------------------------------------

    private fun hasPermission(permission: String) =
            ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either coarse or fine location counts as foreground permission.
     */
    private fun hasForegroundPermission() =
            (hasPermission(ACCESS_COARSE_LOCATION) || hasPermission(ACCESS_FINE_LOCATION)).also {
                CyrifenLogger.log(CyrifenLogger.NONE, "hasForegroundPermission? $it")
            }

    /**
     * Below Android 10 there is no separate background permission, so it counts as granted. The
     * lint suppression covers using a permission constant newer than older API levels.
     */
    @SuppressLint("InlinedApi")
    private fun hasBackgroundPermission() =
            (isAndroidBelow10() || hasPermission(ACCESS_BACKGROUND_LOCATION)).also {
                CyrifenLogger.log(CyrifenLogger.NONE, "hasBackgroundPermission? $it")
            }

    /**
     * Every rationale gets a positive handler that goes on to the system prompt. Only the Android
     * 11+ background rationale is given a negative handler here.
     */
    private fun showLocationRationale(consentType: ConsentType, requestCode: Int) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.showLocationRationale($consentType)")
        // The dialog belongs to the activity, not to the context given to init() (usually the Application).
        val context: Context = activity

        // Prepare the location rationale dialog.
        val viewHolder = ConsentDialogViewHolder(View.inflate(context, R.layout.dialog_consent, null))
        viewHolder.consentModel = state.consentModels.find(consentType)

        val consentDialog = AlertDialog.Builder(context)
            .setView(viewHolder.rootView)
            .setCancelable(false).create()
        consentDialog.setCanceledOnTouchOutside(false)

        viewHolder.setPositiveButtonHandler {
            CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onPositive()")
            consentDialog.dismiss()
            askLocationPermission(consentType, requestCode)
        }

        if (consentType == ANDROID_11_ALWAYS_LOCATION && isAndroidAbove10()) {
            viewHolder.setNegativeButtonHandler {
                CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onNegative()")
                consentDialog.dismiss()
                continueBackgroundLocationPermissionAndroidAbove10()
            }
        }

        // Show the consent dialog.
        try {
            // The cast holds because this local context is activity.
            if (!(context as Activity).isFinishing) {
                consentDialog.show()
                viewHolder.enableDialogLinks()
            } else {
                CyrifenLogger.log("WARNING", "Could not show LocationRationaleDialog: Activity is finishing")
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show LocationRationaleDialog: ${e.message}")
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.showLocationRationale($consentType)")
    }

    /**
     * Records the waiting state for the request code, stamps and reloads the consent request time,
     * then shows the system prompt. The answer comes back through onRequestPermissionResult().
     */
    private fun askLocationPermission(consentType: ConsentType, requestCode: Int) {
        CyrifenLogger.log("SDK_FLOW", "askLocationPermission($consentType, ${consentType.systemPermissions}, ${requestCodeString(requestCode)})")

        // An unknown code changes no flow state, because this when has no else branch.
        when (requestCode) {
            ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED)
            ANDROID_10_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_10_LOCATION_PERMISSION_REQUESTED)
            ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED)
            ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED)
        }

        ConsentManagerState.updateConsentRequestTimestamp()
        load()

        // consentType.systemPermissions decides which permissions the system prompt covers.
        ActivityCompat.requestPermissions(activity, consentType.systemPermissions, requestCode)
    }

    /**
     * The host must call this from its own permission callback. It returns false for codes this
     * object did not issue, so the host can handle those. permissions and grantResults are only
     * logged, and context is not used; the continue methods read the current permission state
     * instead.
     */
    fun onRequestPermissionResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray, context: Context): Boolean {
        CyrifenLogger.log("SDK_FLOW", "onRequestPermissionResult(${requestCodeString(requestCode)}, $permissions, $grantResults)")

        when (requestCode) {
            ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> continueLocationPermissionBelowAndroid10()
            ANDROID_10_LOCATION_PERMISSION_REQUESTED -> continueLocationPermissionAndroid10()
            ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> continueForegroundLocationPermissionAndroidAbove10()
            ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> continueBackgroundLocationPermissionAndroidAbove10()
            else -> return false
        }

        return true
    }

    /**
     * Turns a request code into its constant name for logs, and falls back to the raw number for
     * any other code.
     */
    private fun requestCodeString(requestCode: Int) =
            when (requestCode) {
                ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> "ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED"
                ANDROID_10_LOCATION_PERMISSION_REQUESTED -> "ANDROID_10_LOCATION_PERMISSION_REQUESTED"
                ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> "ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED"
                ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> "ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED"
                else -> "$requestCode"
            }

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Utils]-----------------------------------------------------------------------------------------------

    private fun androidVersion(): Int = Build.VERSION.SDK_INT
    /**
     * Build.VERSION_CODES.Q is API level 29, Android 10. The three comparisons below split devices
     * into below 10, exactly 10, and 11 or later.
     */
    private fun android10(): Int = Build.VERSION_CODES.Q
    private fun isAndroidBelow10(): Boolean = androidVersion() < android10()
    private fun isAndroid10(): Boolean = androidVersion() == android10()
    private fun isAndroidAbove10(): Boolean = androidVersion() > android10()

    /**
     * The tag lets all SDK requests be cancelled together by TAG. Caching is off so each consent
     * call reaches the server, and the SDK-wide retry policy applies.
     */
    private fun JsonObjectRequest.prepare(tag: String) = apply {
        setTag(tag)
        retryPolicy = CyrifenApi.defaultRetryPolicy
        setShouldCache(false)
    }

    /**
     * A short alias used by every download and upload, so all requests share one queue.
     */
    private fun enqueue(request: JsonObjectRequest) = enqueueRequest(request)

    // endregion ------------------------------------------------------------------------------------------------------

    // region ---[Constants]-------------------------------------------------------------------------------------------

    private const val ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED = 35001
    /**
     * The four codes must stay distinct from each other and from the host app's own request codes,
     * since onRequestPermissionResult() routes results only by their value.
     */
    private const val ANDROID_10_LOCATION_PERMISSION_REQUESTED = 35002
    private const val ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED = 35003
    private const val ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED = 35004

    // endregion ------------------------------------------------------------------------------------------------------
}
