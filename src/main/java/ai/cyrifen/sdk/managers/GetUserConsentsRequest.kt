/*
 * Fetches a user's consents with a Volley GET that sends no body and hands the JSON reply to the
 * given listeners.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.core.CyrifenApi
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetUserConsentsRequest(
    private val urlParameters: HashMap<String, Any>,
    url: String,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {

    /**
     * Headers are built from the stored SDK data, an empty encoded body and the consent path
     * filled in from urlParameters.
     */
    override fun getHeaders(): MutableMap<String, String> = CyrifenApi.getHeaders(
        CyrifenManager.storage,
        "GET",
        "",
        CyrifenApi.getEncodedRequestBody(""),
        CyrifenEndpoints.GET_CONSENT.getPath(urlParameters)
    )

}
