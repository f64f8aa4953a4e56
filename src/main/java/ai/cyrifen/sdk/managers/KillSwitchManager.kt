/*
 * Asks the backend whether this SDK build may keep running and reports the answer through a
 * callback. isVersionAlive sets up logging, lazily creates the shared storage and Volley queue,
 * then enqueues a POST with fixed build data. The handler is called later with the response's
 * isActive flag. Each failure path, whether an exception while building the request or a network
 * error, reports true, so the SDK stays enabled unless the server explicitly answers false.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.constants.HttpMethod
import ai.cyrifen.sdk.core.CyrifenApi
import ai.cyrifen.sdk.core.CyrifenLogger
import ai.cyrifen.sdk.core.MultiProcessStorage
import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

object KillSwitchManager {

    private val TAG = KillSwitchManager::class.simpleName
    /**
     * Shared with ContinuationVersionCheckRequest's header builder; it is set once by
     * ensureStorage and not replaced afterwards.
     */
    internal lateinit var storage: MultiProcessStorage
    /**
     * Created on the first check and reused by every later call, so repeated checks share one
     * queue.
     */
    private var requestQueue: RequestQueue? = null

    fun isVersionAlive(context: Context, handler: (Boolean) -> Unit) {
        CyrifenLogger.init(context)
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.isVersionAlive()")
        // Must run before the API call, because header building reads storage and the request is
        // added to requestQueue.
        init(context)
        try {
            callCheckSdkVersionApi(handler)
        } catch (e: Exception) {
            // The version is treated as alive when the check can't be performed
            handler(true)
        }
    }

    private fun init(context: Context) {
        Log.d("ROBIN", "init()")
        ensureStorage(context)
        ensureRequestQueue(context)
    }

    private fun ensureStorage(context: Context) {
        Log.d("ROBIN", "ensureStorage()")
        if (this::storage.isInitialized) return
        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage")
    }

    private fun ensureRequestQueue(context: Context) {
        Log.d("ROBIN", "ensureRequestQueue()")
        if (requestQueue != null) return
        requestQueue = Volley.newRequestQueue(context)
    }

    private fun callCheckSdkVersionApi(handler: (Boolean) -> Unit) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.callCheckSdkVersionApi()")

        val data = getData()
        val request = object : JsonObjectRequest(
                Request.Method.POST,
                CyrifenEndpoints.CHECK_SDK_VERSION.url,
                data,
                Response.Listener {
                    Log.d("ROBIN", "onResponse()")
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "version/sdk/check", it, false)
                    // A missing key counts as active; for example, a body of {} calls
                    // handler(true), while {"isActive":false} calls handler(false).
                    val isActive = it.optBoolean("isActive", true)
                    handler(isActive)
                },
                Response.ErrorListener {
                    Log.d("ROBIN", "onError()", it.cause)
                    CyrifenLogger.logNetworkError(HttpMethod.POST, "version/sdk/check", it)
                    handler(true)
                }
        ) {
            override fun getHeaders(): Map<String, String> = CyrifenApi.getHeaders(storage, "POST", bodyContentType, CyrifenApi.getEncodedRequestBody(data.toString()), CyrifenEndpoints.CHECK_SDK_VERSION.path)
        }

        // The shared tag lets the queue cancel all version-check requests together with
        // cancelAll(TAG).
        request.tag = TAG
        request.retryPolicy = CyrifenApi.defaultRetryPolicy
        // Caching is off so each check reaches the server instead of reusing a stored response.
        request.setShouldCache(false)
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "version/sdk/check", data, false)
        requestQueue?.add(request)
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.callCheckSdkVersionApi()")
    }

    private fun getData(): JSONObject {
        val data = mapOf(
                "versionCode" to 5000012,
                "versionName" to "5.0.12.0-debug",
                "buildType" to "debug"
        )
        Log.d("ROBIN", "data = $data")
        return JSONObject(data)
    }
}
