/*
 * Builds an authenticated Volley GET for consent models whose headers are computed from an empty
 * content type, the encoding of an empty body and the GET_CONSENTS path filled from urlParameters.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.constants.CyrifenEndpoints
import ai.cyrifen.sdk.core.CyrifenApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CyrifenManagerConsentModelsRequest(
    private val urlParameters: HashMap<String, Any>, url: String, listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(Method.GET, url, null, listener, errorListener) {
    override fun getHeaders()
        : MutableMap<String, String>
    {
        return CyrifenApi.getHeaders(
            CyrifenManager.storage,
            "GET", "", CyrifenApi.getEncodedRequestBody(""),
            CyrifenEndpoints.GET_CONSENTS.getPath(urlParameters)
        )
    }
}
