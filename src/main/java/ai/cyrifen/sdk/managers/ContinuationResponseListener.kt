/*
 * Resumes a suspended coroutine with the JSON body of a successful version-check response, after
 * logging that response.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.HttpMethod
import ai.cyrifen.sdk.core.CyrifenLogger
import android.util.Log
import com.android.volley.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject

internal class ContinuationResponseListener(private val continuation: CancellableContinuation<JSONObject>) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("ROBIN", "onResponse()")
        CyrifenLogger.logNetworkResponse(HttpMethod.POST, "version/sdk/check", response, false)
        // With a null cancellation callback, a response that arrives after the coroutine was
        // cancelled is simply dropped.
        continuation.resume(response, null)
    }
}
