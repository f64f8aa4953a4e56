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
import ai.cyrifen.sdk.data.exceptions.UninitialisedException
import ai.cyrifen.sdk.data.models.ConsentManagerState
import ai.cyrifen.sdk.data.models.ConsentModel
import ai.cyrifen.sdk.data.models.UserConsent
import ai.cyrifen.sdk.data.models.find
import ai.cyrifen.sdk.data.models.getUploadData
import ai.cyrifen.sdk.data.save
import ai.cyrifen.sdk.viewholders.ConsentDialogViewHolder
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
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

/**
 * Holds a Context and an Activity in a singleton, hence the suppressed lint warning. The consent
 * flow runs as chained steps: Ad ID, consent models, user consents, consent checks, upload,
 * finish.
 */
@SuppressLint("StaticFieldLeak")
object CyrifenManager {

    private val TAG = CyrifenManager::class.java.simpleName

    // Request codes of the location permission requests
    private const val ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED = 35001
    private const val ANDROID_10_LOCATION_PERMISSION_REQUESTED = 35002
    private const val ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED = 35003
    private const val ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED = 35004


    // # State

    var state = ConsentManagerState.load()


    // # Context

    lateinit var context: Context
    lateinit var activity: Activity
    private lateinit var storage: MultiProcessStorage


    private var requestQueue: RequestQueue? = null


    // # Initialisation

    fun init(context: Context) {
        // Only the first call takes effect. Later contexts are ignored once context is set.
        if (isInitialised()) return

        this.context = context

        // Init logger
        CyrifenLogger.init(context)

        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.init()")

        // Log Android version
        CyrifenLogger.log(CyrifenLogger.NONE, "Android version = ${androidVersion()}")

        // Init storage
        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage")

        // Create request queue
        requestQueue = Volley.newRequestQueue(context)

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.init()")
    }


    // # Force ask consents

    fun forceAskConsents(force: Boolean = true) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.forceAskConsents($force)")

        // Reloads first, so only forceAskConsents changes in the stored state.
        load()

        // Save forceAskConsents into state
        state.forceAskConsents = force

        // Save state
        save()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.forceAskConsents($force)")
    }


    // # Consent flow

    private var consentsAskedCallback: Runnable? = null
    private var startedCallback: CyrifenProcessCallback? = null

    @Throws(UninitialisedException::class)
    fun startTracking(
            activity: Activity,
            startedCallback: CyrifenProcessCallback? = null
    ) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.startTracking()")

        // Check context
        if (!isInitialised()) throw UninitialisedException("context")

        // Load newest state
        load()

        // Save activity
        this.activity = activity

        // Prepare process callback
        consentsAskedCallback = null
        this.startedCallback = startedCallback

        // Save startRequested
        state.startRequested = true
        state.isAt(ConsentFlowState.STARTED)

        // Save state
        save()

        // Begin process
        checkAdId()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.startTracking()")
    }

    /**
     * Only clears startRequested and does not stop a flow already running. canStartTracking()
     * returns false afterwards.
     */
    fun stopTracking() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.stopTracking()")

        // Check context
        if (!isInitialised()) throw UninitialisedException("context")

        // Load newest state
        load()

        // Save startRequested
        state.startRequested = false

        // Save state
        save()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.stopTracking()")
    }

    /**
     * Calls init(), which does nothing when already initialised, so this is usable from a
     * background entry point. Below Android 10 hasBackgroundPermission() is always true.
     */
    fun canStartFromBackground(context: Context): Boolean {

        // Initialise the framework, if not already initialised
        init(context)

        return (
                state.adId != null
                        && state.adIdTrackingAllowed
                        && state.isAccepted(ConsentType.GDPR)
                        && hasBackgroundPermission()
                )
    }

    /**
     * @param onComplete This callback function should start the Cyrifen tracking eventually.
     */
    fun askConsents(onComplete: Runnable) {
        // startTracking() clears this again, so the callback applies only to flows started through
        // askConsents() or checkAdId().
        consentsAskedCallback = onComplete
        checkAdId()
    }

    /**
     * Step 1:
     *
     * Gets the Ad ID.
     */
    fun checkAdId() {
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Check Ad ID")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAdId()")

        state.isAt(ConsentFlowState.CHECKING_AD_ID)

        // Load the Ad ID in the background
        CoroutineScope(Dispatchers.Default).launch {

            // Save last Ad ID
            val lastAdId = state.adId

            try {

                // Load the Ad ID from the Google Play Services
                val info = loadAdId()

                CyrifenLogger.log("SDK_FLOW", "Ad ID = ${info.id}")
                CyrifenLogger.log("SDK_FLOW", "Ad ID tracking allowed = ${!info.isLimitAdTrackingEnabled}")

                // The Ad ID changed or limit tracking got enabled, so clear the consents of the last Ad ID
                if (lastAdId != null && (lastAdId != info.id || info.isLimitAdTrackingEnabled)) {
                    clearServerConsents()
                }

                // Save the Ad ID
                state.adId = info.id
                state.adIdTrackingAllowed = !info.isLimitAdTrackingEnabled
            } catch (e: Exception) {
                // Set Ad ID null and tracking not allowed
                state.adId = null
                state.adIdTrackingAllowed = false

                CyrifenLogger.log("ERROR", "Failed to load Ad ID: ${e.message}")
            }

            // The next steps may show dialogs, so they continue on the main thread.
            withContext(Dispatchers.Main) {

                // Save state
                save()

                // Go to step 2
                fetchConsentModels()
            }
        }
    }

    private fun clearServerConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.clearSeverConsents()")
        CyrifenLogger.log(CyrifenLogger.NONE, "This is a no-op, because:[br]" +
                "- If the Ad ID changed, the new Ad ID will be uploaded and used[br]" +
                "- If only limit tracking was enabled, we shouldn't communicate about the Ad ID any more and Cyrifen will be stopped at the beginning of Step 2 - Fetch consent models")
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.clearSeverConsents()")
    }

    private fun loadAdId(): AdvertisingIdClient.Info {
        return AdvertisingIdClient.getAdvertisingIdInfo(context)
    }


    /**
     * Step 1b:
     *
     * Uploads the user, if it has changed.
     */
    private fun uploadUser() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUser()")

        // Load current user
        CyrifenUserManager.init(context)

        // Check if the user has changed
        if (hasUserChanged()) {
            CyrifenLogger.log("SDK_FLOW", "User has changed, uploading...")

            CyrifenUserManager.upload()

            // Cache the user so we can check if it has changed in the future
            storage.setValue("cached_user", CyrifenUserManager.getUser().toJson().toString()).commit()
        } else {
            CyrifenLogger.log("SDK_FLOW", "User has not changed, no need to upload")
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUser()")
    }

    /**
     * Compares the serialized JSON text with the copy cached after the last upload. With nothing
     * cached the default is returned, which never equals a serialized JSON object, so the first
     * run uploads.
     */
    private fun hasUserChanged(): Boolean {

        val storedUser = storage.getString("cached_user", "")
        val user = CyrifenUserManager.getUser().toJson().toString()

        CyrifenLogger.log(CyrifenLogger.NONE, "storedUser = $storedUser")
        CyrifenLogger.log(CyrifenLogger.NONE, "user = $user")

        return storedUser != user
    }



    /**
     * Step 2:
     *
     * Loads all available consent models from the server.
     */
    private fun fetchConsentModels() {
        CyrifenLogger.log("SDK_FLOW", "Step 2 - Fetch consent models")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchConsentModels()")

        state.isAt(ConsentFlowState.FETCHING_CONSENT_MODELS)

        // If Ad ID tracking not allowed, end process
        if (!state.adIdTrackingAllowed) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }


        // Fetch the consent models in the background
        CoroutineScope(Dispatchers.IO).launch {

            // Download consent models from the server
            val consentModels = downloadConsentModels()

            // Notify caller of the consent models info, regardless of whether it's null or not.
            withContext(Dispatchers.Main) {

                // If consent models not null
                if (consentModels != null) {

                    // Check consent model parsing
                    CyrifenLogger.log("SDK_FLOW", "Consent models count = ${consentModels.size}")

                    // Save consent models
                    state.consentModels = consentModels

                    // Save state
                    save()

                    // Fetch user consents
                    fetchUserConsents()
                } else {
                    CyrifenLogger.log("ERROR", "Consent models null")
                    finish(false)
                }
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchConsentModels()")
    }

    /**
     * suspendCoroutine waits until one of the listeners resumes cont. Every outcome here resumes
     * it exactly once, with null for no network, an HTTP error, a missing "data" field or a parse
     * failure.
     */
    private suspend fun downloadConsentModels(): List<ConsentModel>? = suspendCoroutine { cont ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadConsentModels()")

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadConsentModels()")
            cont.resume(null)
        } else {
            // Build Request
            val urlParameters = hashMapOf<String, Any>("language_key" to CyrifenUserManager.getUserLanguage())
            val request = getConsentModelsRequest(cont, urlParameters)

            // Log to console
            CyrifenLogger.logNetworkRequest(HttpMethod.GET, CyrifenEndpoints.GET_CONSENTS.getUrl(urlParameters))

            // Enqueue request
            enqueue(request.prepare(TAG))

            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadConsentModels()")
        }
    }

    private fun getConsentModelsRequest(
            cont: Continuation<List<ConsentModel>?>,
            urlParameters: HashMap<String, Any>
    ): JsonObjectRequest {
        val url = CyrifenEndpoints.GET_CONSENTS.getUrl(urlParameters)
        val listener = onConsentModelsResponse(cont)
        val errorListener = onConsentModelsError(cont)

        return object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {}
    }

    private fun onConsentModelsResponse(
            cont: Continuation<List<ConsentModel>?>
    ): Response.Listener<JSONObject> = Response.Listener { response ->

        // Log to console
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consents/:language_key/android", response, false)

        // "data" must be a JSON array. Any element that fails to parse drops the whole list, and
        // null ends the flow with finish(false).
        if (response != null && response.has("data")) {
            try {
                // Parse JSON
                val dataObject = response.getJSONArray("data")
                val consentModels = arrayListOf<ConsentModel>()
                for (i in (0 until dataObject.length())) {
                    val jsonObject = dataObject.getJSONObject(i)
                    val consentModel = ConsentModel.fromServerJson(jsonObject)
                    consentModels.add(consentModel)
                }
                cont.resume(consentModels as List<ConsentModel>)
            } catch (e: JSONException) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse consent models: ${e.message}")
                cont.resume(null)
            } catch (e: Exception) {
                CyrifenLogger.log("ERROR", "Unexpected error parsing consents models: ${e.message}")
                cont.resume(null)
            }
        } else {
            CyrifenLogger.log("ERROR", "No data-field")
            cont.resume(null)
        }
    }

    private fun onConsentModelsError(
            cont: Continuation<List<ConsentModel>?>
    ): Response.ErrorListener = Response.ErrorListener { error ->
        CyrifenLogger.logNetworkError(HttpMethod.GET, "consents/:language_key/android", error)
        cont.resume(null)
    }



    /**
     * Step 3:
     *
     * Fetch user consents from the server.
     */
    private fun fetchUserConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Fetch user consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchUserConsents()")

        state.isAt(ConsentFlowState.FETCHING_USER_CONSENTS)

        // If Ad ID tracking not allowed, end process
        if (!state.adIdTrackingAllowed) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }

        // If user consents shouldn't be fetched, skip to next step
        if (state.shouldUploadUserConsents) {
            CyrifenLogger.log("SDK_FLOW", "Failed to upload user consents previously, trying now instead of fetching them from the server")
            sendConsentsToServer(true)
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
            return
        }


        // Fetch the user consents in the background
        CoroutineScope(Dispatchers.IO).launch {

            // Download user consents
            val userConsents = downloadUserConsents()

            // Notify caller of the user consents info.
            withContext(Dispatchers.Main) {

                // If user consents not null
                if (userConsents != null) {

                    // Check user consent parsing
                    CyrifenLogger.log("SDK_FLOW", "User consents count = ${userConsents.size}")

                    // Save user consents in state
                    state.userConsents = userConsents

                    // Save state
                    save()

                    // Check consents
                    checkConsents()
                } else {
                    CyrifenLogger.log("ERROR", "User consents null")
                    finish(false)
                }
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
    }

    private suspend fun downloadUserConsents(): List<UserConsent>? = suspendCoroutine { cont ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadUserConsents()")

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadUserConsents()")
            cont.resume(null)
        } else if (state.adId == null) {
            finish(false)
        } else {

            // Build Request
            val urlParameters = hashMapOf<String, Any>("ad_id" to state.adId!!)
            val request = getUserConsentsRequest(cont, urlParameters)

            // Log to console
            CyrifenLogger.logNetworkRequest(HttpMethod.GET, CyrifenEndpoints.GET_CONSENT.getUrl(urlParameters))

            // Enqueue request
            enqueue(request.prepare(TAG))

            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadUserConsents()")
        }

    }

    private fun getUserConsentsRequest(
            cont: Continuation<List<UserConsent>?>,
            urlParameters: HashMap<String, Any>
    ): JsonObjectRequest {
        val url = CyrifenEndpoints.GET_CONSENT.getUrl(urlParameters)
        val listener = onUserConsentsResponse(cont)
        val errorListener = onUserConsentsError(cont)

        return object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {}
    }

    private fun onUserConsentsResponse(
            cont: Continuation<List<UserConsent>?>
    ): Response.Listener<JSONObject> = Response.Listener { response ->

        // Log to console
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "consent/:ad_id", response, false)

        if (response != null && response.has("data")) {
            try {
                // Parse JSON
                val dataObject = response.getJSONArray("data")
                val consents = arrayListOf<UserConsent>()
                for (i in (0 until dataObject.length())) {
                    val jsonObject = dataObject.getJSONObject(i)
                    val consent = UserConsent.fromServerJson(jsonObject)
                    consents.add(consent)
                }
                cont.resume(consents)
            } catch (e: JSONException) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse user consents: ${e.message}")
                cont.resume(null)
            } catch (e: Exception) {
                CyrifenLogger.log("ERROR", "Unexpected error parsing user consents: ${e.message}")
                cont.resume(null)
            }
        } else {
            CyrifenLogger.log("ERROR", "No data-field")
            cont.resume(null)
        }
    }

    private fun onUserConsentsError(
            cont: Continuation<List<UserConsent>?>
    ): Response.ErrorListener = Response.ErrorListener { error ->
        CyrifenLogger.logNetworkError(HttpMethod.GET, "consent/:ad_id", error)
        cont.resume(null)
    }


    /**
     * Step 4:
     *
     * Checks the local user consents.
     */
    private fun checkConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 4 - Checking consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkConsents()")

        state.isAt(ConsentFlowState.CHECKING_CONSENTS)

        // Check GDPR consent or auto-check permissions
        if (shouldAskConsents()) {
            checkGdpr()
        } else {
            autoCheckPermissions()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkConsents()")
    }


    /**
     * Step 4a:
     *
     * Tracks permissions without the user knowing.
     */
    private fun autoCheckPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4a - Auto-check permissions")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.autoCheckPermissions()")

        // Below Android 10 there is no separate background permission, so a foreground grant
        // covers both location consents.
        if (isAndroidBelow10()) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Android < 10")

            // autoRefuse is used on paths where the user was not asked. refuse is used after the
            // user answered a dialog or a system prompt.
            if (hasForegroundPermission()) {
                state.accept(ConsentType.ALWAYS_LOCATION, ConsentType.IN_APP_LOCATION)
            } else {
                state.autoRefuse(ConsentType.ALWAYS_LOCATION, ConsentType.IN_APP_LOCATION)
            }

        } else /* >= Android 10 */ {
            CyrifenLogger.log(CyrifenLogger.NONE, "Android >= 10")

            if (hasForegroundPermission()) {
                state.accept(ConsentType.IN_APP_LOCATION)
            } else {
                state.autoRefuse(ConsentType.IN_APP_LOCATION)
            }

            if (hasBackgroundPermission()) {
                state.accept(ConsentType.ALWAYS_LOCATION)
            } else {
                state.autoRefuse(ConsentType.ALWAYS_LOCATION)
            }
        }

        // Save state
        save()

        // Upload consents
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.autoCheckPermissions()")
    }


    /**
     * Step 4b:
     *
     * Checks for GDPR consent.
     */
    private fun checkGdpr() {
        CyrifenLogger.log("SDK_FLOW", "Step 4b - GDPR consent")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkGdpr()")

        // Skip the GDPR consent if it was already accepted
        if (state.isAccepted(ConsentType.GDPR)) {
            checkAndroidBelow10LocationPermissions()
        } else {
            runGdprConsent()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkGdpr()")
    }

    private fun runGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runGdprConsent()")

        // If GDPR may not be asked, only auto-check the permissions
        if (!state.mayAsk(ConsentType.GDPR)) {
            autoCheckPermissions()
            return
        }

        // If the GDPR consent feature is used, ask the user
        if (state.configuration == null || state.configuration!!.usesGdprConsentFeature()) {
            CyrifenLogger.log("SDK_FLOW", "SDK uses GDPR consent feature")
            askGdprConsent()
            return
        }

        CyrifenLogger.log("SDK_FLOW", "SDK doesn't use GDPR consent feature")

        // Check if the app has the consent
        if (state.hasAppConsent(ConsentType.GDPR)) {
            state.accept(ConsentType.GDPR)
            checkAndroidBelow10LocationPermissions()
        } else {
            state.autoRefuse(ConsentType.GDPR)
            autoCheckPermissions()
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runGdprConsent()")
        }

    }

    private fun askGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.askGdprConsent()")

        // Create view holder
        val viewHolder = ConsentDialogViewHolder(View.inflate(context, R.layout.dialog_consent, null))

        // Bind the texts
        viewHolder.setConsentModel(state.consentModels.find(ConsentType.GDPR))

        // Define dialog
        val dialog = AlertDialog.Builder(context)
                .setView(viewHolder.rootView)
                .setCancelable(false) // Disable soft back-button
                .setOnCancelListener { // The above is respected, but if the user still manages to cancel the dialog
                    CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onCancel()")

                    // Treat it like it was cancelled via the button
                    state.refuse(ConsentType.GDPR)
                    autoCheckPermissions()
                }
                .create()

        // Dialog configuration
        dialog.setCanceledOnTouchOutside(false) // Disable touch-out-of-bounds

        // Define button click handlers
        viewHolder
                .setPositiveButtonHandler {
                    CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onPositive()")

                    // Close the dialog
                    dialog.dismiss()

                    state.accept(ConsentType.GDPR)

                    // Save state
                    save()

                    checkAndroidBelow10LocationPermissions()
                }
                .setNegativeButtonHandler {
                    CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onNegative()")

                    // Close the dialog
                    dialog.dismiss()

                    state.refuse(ConsentType.GDPR)

                    // Save state
                    save()

                    autoCheckPermissions()
                }

        // Update consent request timestamp
        ConsentManagerState.updateConsentRequestTimestamp()

        // Load state
        load()

        try {

            // Open dialog
            if (!activity.isFinishing) {

                // Show dialog
                dialog.show()

                // Enable dialog links
                viewHolder.enableDialogLinks()
            } else {
                CyrifenLogger.log("WARNING", "Could not show GdprConsentDialog: Activity is finishing")
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show GdprConsentDialog: ${e.message}")
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.askGdprConsent()")
    }


    /**
     * Step 4c:
     *
     * Sets Android < 10 location permissions, if they are available. Else, ask for them.
     */
    private fun checkAndroidBelow10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4c - Android < 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAndroidBelow10LocationPermissions()")

        if (isAndroidBelow10()) {
            runAndroidBelow10()
        } else {
            checkAndroidIs10LocationPermissions()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkAndroidBelow10LocationPermissions()")
    }

    private fun runAndroidBelow10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidBelow10()")

        if (hasForegroundPermission()) {
            state.accept(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Send consents to server
            sendConsentsToServer()
        } else {

            // Check if shall or should ask for the Android < 10 location permission
            if (
                    state.configuration == null ||
                    state.configuration!!.usesLocationPermissionFeature()
            ) {
                // mayAsk false means no rationale is shown, and both location consents are refused
                // without asking.
                if (state.mayAsk(ConsentType.ALWAYS_LOCATION)) {
                    showLocationRationale(ConsentType.ALWAYS_LOCATION, ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED)
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidBelow10()")
                } else {
                    state.autoRefuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

                    // Save state
                    save()

                    // Send consents to server
                    sendConsentsToServer()
                }
            } else {
                state.autoRefuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

                // Save state
                save()

                // Send consents to server
                sendConsentsToServer()
            }
        }
    }

    /**
     * Handles the system prompt result below Android 10. A foreground grant accepts both location
     * consents, and anything else refuses both.
     */
    private fun continueLocationPermissionBelowAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueLocationPermissionBelowAndroid10()")

        if (hasForegroundPermission()) {
            state.accept(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)
        } else {
            state.refuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)
        }

        // Save state
        save()

        // Upload consents
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueLocationPermissionBelowAndroid10()")
    }


    /**
     * Step 4d:
     *
     * Sets Android == 10 location permissions, if they are available. Else, ask for them.
     */
    private fun checkAndroidIs10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4d - Android == 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAndroidIs10LocationPermissions()")

        if (isAndroid10()) {
            runAndroid10()
        } else /* Android >= 11 */ {
            runAndroidAbove10()
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkAndroidIs10LocationPermissions()")
    }

    private fun runAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroid10()")

        if (hasForegroundPermission()) {
            state.accept(ConsentType.IN_APP_LOCATION)

            // Save state
            save()

            if (hasBackgroundPermission()) {
                state.accept(ConsentType.ALWAYS_LOCATION)

                // Save state
                save()

                // Upload consents
                sendConsentsToServer()
                return
            } else if (
                    state.configuration != null &&
                    !state.configuration!!.usesLocationPermissionFeature()
            ) {
                state.autoRefuse(ConsentType.ALWAYS_LOCATION)

                // Save state
                save()

                // Upload consents
                sendConsentsToServer()
                return
            }
        } else if (
                state.configuration != null &&
                !state.configuration!!.usesLocationPermissionFeature()
        ) {
            state.autoRefuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Upload consents
            sendConsentsToServer()
            return
        }

        // If it shouldn't ask for Android == 10 location permissions, skip
        if (!state.mayAsk(ConsentType.ALWAYS_LOCATION)) {
            state.autoRefuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Upload consents
            sendConsentsToServer()
            return
        }

        // On Android 10 one rationale and one system prompt cover the location request, and the
        // result comes back through ANDROID_10_LOCATION_PERMISSION_REQUESTED.
        showLocationRationale(ConsentType.ALWAYS_LOCATION, ANDROID_10_LOCATION_PERMISSION_REQUESTED)

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroid10()")
    }

    /**
     * Handles the Android 10 prompt result. Foreground without background accepts IN_APP_LOCATION
     * and refuses ALWAYS_LOCATION, and no foreground refuses both.
     */
    private fun continueLocationPermissionAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueLocationPermissionAndroid10()")

        if (hasForegroundPermission()) {
            state.accept(ConsentType.IN_APP_LOCATION)

            // Save state
            save()

            if (hasBackgroundPermission()) {
                state.accept(ConsentType.ALWAYS_LOCATION)

                // Save state
                save()

                // Upload consents
                sendConsentsToServer()
                return
            }
        } else {
            state.refuse(ConsentType.IN_APP_LOCATION)
        }
        // Reached whenever background location was not granted, whatever happened with foreground.
        state.refuse(ConsentType.ALWAYS_LOCATION)

        // Save state
        save()

        // Upload consents
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueLocationPermissionAndroid10()")
    }


    /**
     * Step 4e:
     *
     * Sets Android > 10 location permissions, if they are available. Else, ask for them.
     */
    private fun runAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW", "Step 4e - Android > 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidAbove10()")

        if (hasForegroundPermission()) {
            state.accept(ConsentType.IN_APP_LOCATION)

            // Save state
            save()

            if (hasBackgroundPermission()) {
                state.accept(ConsentType.ALWAYS_LOCATION)

                // Save state
                save()

                // Upload consents
                sendConsentsToServer()
            } else {
                // Init-check if shall or should ask for Android > 10 location permissions
                if (
                        state.configuration == null ||
                        state.configuration!!.usesLocationPermissionFeature()
                ) {
                    prepareAskBackground()
                } else {
                    state.autoRefuse(ConsentType.ALWAYS_LOCATION)

                    // Save state
                    save()

                    // Upload consents
                    sendConsentsToServer()
                }
            }
        } else {

            // Init-check if shall or should ask for Android > 10 location permissions
            if (
                    state.configuration == null ||
                    state.configuration!!.usesLocationPermissionFeature()
            ) {

                if (state.mayAsk(ConsentType.IN_APP_LOCATION)) {
                    showLocationRationale(ConsentType.IN_APP_LOCATION, ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED)
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidAbove10()")
                    return
                }
            }
            // Reached when the feature is off or IN_APP_LOCATION may not be asked. Without
            // foreground, background cannot be granted either, so both are refused.
            state.autoRefuse(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Upload consents
            sendConsentsToServer()
        }

    }

    private fun prepareAskBackground() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.prepareAskBackground()")

        if (!state.mayAsk(ConsentType.ALWAYS_LOCATION)) {
            state.autoRefuse(ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Upload consents
            sendConsentsToServer()
            return
        }

        // Ask for the background location permission
        showLocationRationale(ConsentType.ANDROID_11_ALWAYS_LOCATION, ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED)

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.prepareAskBackground()")
    }

    private fun continueForegroundLocationPermissionAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueForegroundLocationPermissionAndroidAbove10()")

        // Load latest state
        load()

        if (hasForegroundPermission()) {

            state.accept(ConsentType.IN_APP_LOCATION)

            // Save state
            save()

            prepareAskBackground()
        } else {
            // The user answered the foreground prompt, so that consent is refused. Background was
            // never asked, so it is auto-refused.
            state.refuse(ConsentType.IN_APP_LOCATION)
            state.autoRefuse(ConsentType.ALWAYS_LOCATION)

            // Save state
            save()

            // Upload consents
            sendConsentsToServer()

            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueForegroundLocationPermissionAndroidAbove10()")
        }
    }

    private fun continueBackgroundLocationPermissionAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.continueBackgroundLocationPermissionAndroidAbove10()")

        if (hasBackgroundPermission()) {
            state.accept(ConsentType.ALWAYS_LOCATION)
        } else {
            state.refuse(ConsentType.ALWAYS_LOCATION)
        }

        // Save state
        save()

        // Upload consents
        sendConsentsToServer()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.continueBackgroundLocationPermissionAndroidAbove10()")
    }


    /**
     * Step 5:
     *
     * Uploads the changed user consents.
     */
    private fun sendConsentsToServer(isUploadingOldConsents: Boolean = false) {
        CyrifenLogger.log("SDK_FLOW", "Step 5 - Upload consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.sendConsentsToServer()")

        state.isAt(ConsentFlowState.UPLOADING_USER_CONSENTS)


        // Upload in the background
        CoroutineScope(Dispatchers.IO).launch {

            // Upload the user consents
            val uploaded = uploadUserConsents()
            // uploadUserConsents() returns null for every failure, so only an explicit true counts
            // as uploaded.
            if (uploaded == true) {
                // The consents no longer need to be uploaded
                state.shouldUploadUserConsents = false

                // Save state
                save()
            } else {
                CyrifenLogger.log("ERROR", "User consents upload failed")
            }

            // Upload user changes
            uploadUser()
        }

        // Pending consents are sent in the background without waiting. The flow then carries on
        // with checkConsents(), which can call sendConsentsToServer() again once the consents are
        // settled.
        if (isUploadingOldConsents) {
            CyrifenLogger.log("SDK_FLOW", "Uploaded old user consents, continuing with checking consents for changes")
            checkConsents()

            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
            return
        }

        // Finish the process
        state.isAt(ConsentFlowState.FINISHED)
        finish()

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
    }

    private fun finish(success: Boolean? = null) {
        CyrifenLogger.log(CyrifenLogger.NONE, "finish($success)")

        state.isAt(ConsentFlowState.NONE)

        // Exactly one callback fires. Runnable.run() returns Unit, which is non-null, so
        // startedCallback is reached only when no consentsAskedCallback is set. A null success
        // means the flow ran to the end, and canStartTracking() then decides the result.
        consentsAskedCallback?.run() ?: startedCallback?.onProcessed(success ?: canStartTracking())
    }

    private suspend fun uploadUserConsents(): Boolean? = suspendCoroutine { cont ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUserConsents()")

        if (!CyrifenApi.isNetworkAvailable(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling uploadUserConsents()")
            // Only a missing network marks the consents for retry. fetchUserConsents() uploads
            // them on the next run instead of fetching from the server.
            state.shouldUploadUserConsents = true
            save()
            cont.resume(null)
        } else {
            // Build Request
            val data = getUploadConsentData()
            val request = getUploadConsentsRequest(data, cont)

            // Log to console
            CyrifenLogger.logNetworkRequest(HttpMethod.POST, CyrifenEndpoints.POST_CONSENT.getUrl(), data, false)

            // Enqueue request
            enqueue(request.prepare(TAG))

            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUserConsents()")
        }
    }

    private fun getUploadConsentsRequest(
            data: JSONObject,
            cont: Continuation<Boolean?>
    ): JsonObjectRequest {
        val url = CyrifenEndpoints.POST_CONSENT.getUrl()
        val listener = onUploadConsentsResponse(cont)
        val errorListener = onUploadConsentsError(cont)

        return object : JsonObjectRequest(Request.Method.POST, url, data, listener, errorListener) {}
    }

    /**
     * Uploads every stored user consent together with the current Ad ID.
     */
    private fun getUploadConsentData(): JSONObject =
            getUploadData(
                    state.userConsents,
                    state.adId
            )

    private fun onUploadConsentsResponse(
            cont: Continuation<Boolean?>
    ) = Response.Listener<JSONObject> { response ->

        // Log to console
        CyrifenLogger.logNetworkResponse(HttpMethod.POST, "consent", response, false)

        // Success only requires a "data" field, and its content is not read.
        if (response != null && response.has("data")) {
            cont.resume(true)
        } else {
            CyrifenLogger.log("ERROR", "No data-field")
            cont.resume(null)
        }

    }

    private fun onUploadConsentsError(
            cont: Continuation<Boolean?>
    ) = Response.ErrorListener { error ->

        CyrifenLogger.logNetworkError(HttpMethod.POST, "consent", error)

        cont.resume(null)
    }



    // # Permissions

    /**
     * Check and see if all permissions that are needed to start the tracking are granted.
     */
    fun canStartTracking(): Boolean {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.canStartTracking()")
        CyrifenLogger.log(CyrifenLogger.NONE, "state = $state")
        CyrifenLogger.log(CyrifenLogger.NONE, "isInitialised() = ${isInitialised()}")
        CyrifenLogger.log(CyrifenLogger.NONE, "state.startRequested = ${state.startRequested}")
        CyrifenLogger.log(CyrifenLogger.NONE, "state.check(ConsentType.GDPR) = ${state.check(ConsentType.GDPR)}")

        // Tracking needs only the foreground permission. Background location is checked separately
        // by canStartFromBackground().
        return (
                isInitialised()
                        && state.startRequested
                        && state.check(ConsentType.GDPR)
                        && hasForegroundPermission()
                )
    }

    /**
     * Always false before init(), whatever the stored state says.
     */
    fun check(consentType: ConsentType): Boolean {
        return isInitialised() && state.check(consentType)
    }


    // # State

    private fun save() {
        CyrifenLogger.log("STORAGE", "Saving ConsentManagerState:")
        CyrifenLogger.log("STORAGE - DATA", state.toString())

        state.save()
    }

    private fun load() {
        CyrifenLogger.log("STORAGE", "Loading ConsentManagerState:")

        state = ConsentManagerState.load()

        CyrifenLogger.log("STORAGE - DATA", state.toString())
    }


    // # Functional utils

    private fun isInitialised(): Boolean = ::context.isInitialized

    private fun enqueueRequest(request: JsonObjectRequest) {
        // Creates the queue if init() did not set one.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context)
        requestQueue?.add(request)
    }

    /**
     * Reloads the state so the decision uses the stored forceAskConsents and request timestamp.
     */
    private fun shouldAskConsents(): Boolean {
        load()

        // Consents are asked when forced or when the stored timing allows it. Otherwise the
        // permissions are recorded from the current grants without any dialog.
        val shouldAsk: Boolean = state.forceAskConsents || state.isValidAskConsentsTiming()

        val reason = when {
            state.forceAskConsents -> "forceAskConsents is true"
            state.isValidAskConsentsTiming() -> "ask consent timing is valid"
            else -> "forceAskConsents is false and ask consent timing is invalid"
        }

        CyrifenLogger.log("SDK_FLOW", "shouldAskConsents? ${if (shouldAsk) "yes" else "no"} because $reason")

        return shouldAsk
    }

    private fun hasPermission(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Either coarse or fine location counts as foreground permission.
     */
    private fun hasForegroundPermission(): Boolean {
        return (
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                ).also {
            CyrifenLogger.log(CyrifenLogger.NONE, "hasForegroundPermission? $it")
        }
    }

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from Android 10. Below that it is never checked, and
     * a missing background permission counts as granted.
     */
    @SuppressLint("InlinedApi")
    private fun hasBackgroundPermission(): Boolean {
        return (
                isAndroidBelow10() ||
                        hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                ).also {
            CyrifenLogger.log(CyrifenLogger.NONE, "hasBackgroundPermission? $it")
        }
    }


    // # Permission dialogs

    private fun showLocationRationale(consentType: ConsentType, requestCode: Int) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.showLocationRationale($consentType)")

        // Create view holder
        val viewHolder = ConsentDialogViewHolder(View.inflate(context, R.layout.dialog_consent, null))

        // Bind the texts
        viewHolder.setConsentModel(state.consentModels.find(consentType))

        // Define dialog
        val dialog = AlertDialog.Builder(context)
                .setView(viewHolder.rootView)
                .setCancelable(false) // Disable soft back-button
                .create()

        // Dialog configuration
        dialog.setCanceledOnTouchOutside(false) // Disable touch-out-of-bounds

        // Define button click handlers
        viewHolder
                .setPositiveButtonHandler {
                    CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onPositive()")

                    // Close the dialog
                    dialog.dismiss()

                    // Ask the user
                    askLocationPermission(consentType, requestCode)
                }

        // Add secondary button on Android > 10
        if (consentType == ConsentType.ANDROID_11_ALWAYS_LOCATION && isAndroidAbove10()) {
            viewHolder
                    .setNegativeButtonHandler {
                        CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onNegative()")

                        // Close the dialog
                        dialog.dismiss()

                        // Treat it like it was cancelled via the button
                        continueBackgroundLocationPermissionAndroidAbove10()
                    }
        }

        try {

            // Open dialog
            if (!(context as Activity).isFinishing) {

                // Show dialog
                dialog.show()

                // Enable dialog links
                viewHolder.enableDialogLinks()
            } else {
                CyrifenLogger.log("WARNING", "Could not show LocationRationaleDialog: Activity is finishing")
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show LocationRationaleDialog: ${e.message}")
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.showLocationRationale($consentType)")
    }

    private fun askLocationPermission(consentType: ConsentType, requestCode: Int) {
        CyrifenLogger.log("SDK_FLOW", "askLocationPermission($consentType, ${consentType.getSystemPermissions()}, ${requestCodeString(requestCode)})")

        // Records which prompt is pending before requesting, keyed by the same request code that
        // comes back in onRequestPermissionResult.
        when (requestCode) {
            ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED)
            ANDROID_10_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_10_LOCATION_PERMISSION_REQUESTED)
            ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED)
            ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> state.isAt(ConsentFlowState.ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED)
        }

        // Update consent request timestamp
        ConsentManagerState.updateConsentRequestTimestamp()

        // Load state
        load()

        // Ask the user
        ActivityCompat.requestPermissions(activity, consentType.getSystemPermissions(), requestCode)
    }

    /**
     * The host has to forward its permission results here. Returns true only for the four request
     * codes owned by this flow, so the host handles any other codes itself.
     */
    fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, context: Context): Boolean {
        CyrifenLogger.log("SDK_FLOW", "onRequestPermissionResult(${requestCodeString(requestCode)}, $permissions, $grantResults)")

        return when (requestCode) {
            // Android < 10
            ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> {
                continueLocationPermissionBelowAndroid10()
                true
            }
            // Android == 10
            ANDROID_10_LOCATION_PERMISSION_REQUESTED -> {
                continueLocationPermissionAndroid10()
                true
            }
            // Android > 10, in app
            ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> {
                continueForegroundLocationPermissionAndroidAbove10()
                true
            }
            // Android > 10, background
            ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> {
                continueBackgroundLocationPermissionAndroidAbove10()
                true
            }
            else -> { false }
        }
    }

    /**
     * Used only for logging. Unknown codes are printed as their number.
     */
    private fun requestCodeString(requestCode: Int): String = when (requestCode) {
        ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED -> "ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED"
        ANDROID_10_LOCATION_PERMISSION_REQUESTED -> "ANDROID_10_LOCATION_PERMISSION_REQUESTED"
        ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED -> "ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED"
        ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED -> "ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED"
        else -> requestCode.toString()
    }

    // # Android version utils

    private fun androidVersion(): Int = Build.VERSION.SDK_INT

    /**
     * Android 10 is API level 29 (Q), and the three checks below split the versions into below,
     * equal to and above it.
     */
    private fun android10(): Int = Build.VERSION_CODES.Q

    private fun isAndroidBelow10(): Boolean = androidVersion() < android10()
    private fun isAndroid10(): Boolean = androidVersion() == android10()
    private fun isAndroidAbove10(): Boolean = androidVersion() > android10()

    // Prepare request, set retry policy and disable caching
    private fun JsonObjectRequest.prepare(tag: String): JsonObjectRequest {
        // The tag marks these requests in the queue. Caching is disabled so models and consents
        // are always read fresh from the server.
        this.tag = tag
        retryPolicy = CyrifenApi.defaultRetryPolicy
        setShouldCache(false)

        return this
    }

    private fun enqueue(request: JsonObjectRequest) = enqueueRequest(request)
}
