/*
 * Fails a suspended coroutine when the version-check request errors, after logging the failure as
 * a POST to the SDK version check path.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.HttpMethod
import ai.cyrifen.sdk.core.CyrifenLogger
import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resumeWithException

internal class ContinuationErrorListener(private val continuation: CancellableContinuation<JSONObject>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.d("ROBIN", "onError()", error.cause)
        CyrifenLogger.logNetworkError(HttpMethod.POST, "version/sdk/check", error)
        // The Volley error's cause is used, and a generic Throwable is used when the cause is
        // null, so the coroutine always receives a non-null exception.
        continuation.resumeWithException(error.cause ?: Throwable("CHECK_SDK_VERSION API-call failed"))
    }
}
