/*
 * A Volley JSON POST request, paired with the continuation listeners, whose headers are computed
 * for each send from shared storage and the encoded body.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.core.CyrifenApi
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

internal class ContinuationVersionCheckRequest(
        private val data: JSONObject,
        url: String,
        listener: ContinuationResponseListener,
        errorListener: ContinuationErrorListener
) : JsonObjectRequest(Request.Method.POST, url, data, listener, errorListener) {

    /**
     * Reads KillSwitchManager.storage, so KillSwitchManager must have initialized that storage
     * before the request is sent, or the lateinit access throws.
     */
    override fun getHeaders(): Map<String, String> = CyrifenApi.getHeaders(KillSwitchManager.storage, "POST", bodyContentType, CyrifenApi.getEncodedRequestBody(data.toString()), CyrifenEndpoints.CHECK_SDK_VERSION.path)

}
