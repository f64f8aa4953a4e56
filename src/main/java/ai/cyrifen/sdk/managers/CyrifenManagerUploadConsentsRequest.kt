/*
 * Sends a JSON object as a Volley POST to the consent endpoint, with headers computed by
 * CyrifenApi.getHeaders.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.core.CyrifenApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CyrifenManagerUploadConsentsRequest(
    private val data: JSONObject, url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Method.POST, url, data, listener, errorListener) {
    override fun getHeaders()
        : MutableMap<String, String>
    {
        // Headers are derived from data.toString() and bodyContentType, the same JSON and content
        // type that this POST sends, with the POST_CONSENT path.
        return CyrifenApi.getHeaders(
            CyrifenManager.storage,
            "POST", bodyContentType, CyrifenApi.getEncodedRequestBody(data.toString()),
            CyrifenEndpoints.POST_CONSENT.getPath()
        )
    }
}
