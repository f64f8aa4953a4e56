/*
 * Sends a GDPR right request for the current advertising id to the back end over Volley. init sets
 * up the shared request queue and the multi-process storage once. invokeRight checks the init and
 * the ad id, builds a JSON body with the group id and removed data, and fills the ad id into the
 * endpoint path. It then signs the request through CyrifenApi's headers and queues it, and the
 * response or error is only logged.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.models.ConsentManagerState;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invokes the user's GDPR rights (such as having their data removed) at the back end.
 */
public class GdprRightsManager {

    private static final String TAG = GdprRightsManager.class.getSimpleName();

    private static RequestQueue requestQueue;
    private static MultiProcessStorage storage;

    /**
     * Needs to be invoked once before invokeRight; later calls keep what the first one set up.
     */
    public static void init(@NonNull Context context) {
        // storage serves as the initialised flag; requestQueue is set in the same block, and
        // invokeRight tests that instead.
        if (storage == null) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Posts the right for the consumer of the current ad id. Without an init or an ad id nothing is
     * sent; the outcome is only logged.
     */
    public static void invokeRight(String groupId, String dataRemoved) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".invokeRight()");
        String adId = requestQueue == null ? null : ConsentManagerState.Companion.getAdId();
        if (requestQueue == null || adId == null) {
            CyrifenLogger.log("WARNING", "Can't invoke the right: " + (requestQueue == null ? TAG + " has not yet been initialised" : "no ad ID"));
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".invokeRight()");
            return;
        }

        // Fills the :ad_id placeholder of the endpoint path. The same map is used for the URL and
        // for the path given to the headers, so the two match.
        final HashMap<String, Object> urlParameters = new HashMap<>();
        urlParameters.put("ad_id", adId);
        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("group_id", groupId);
            requestBody.put("data_removed", dataRemoved);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".invokeRight(): " + e.getMessage());
        }

        JsonObjectRequest rightRequest = new JsonObjectRequest(Request.Method.POST, CyrifenEndpoints.POST_GDPR_RIGHT.getUrl(urlParameters), requestBody,
                response -> CyrifenLogger.logNetworkResponse(HttpMethod.POST, "rights/:ad_id", response, false),
                error -> CyrifenLogger.logNetworkError(HttpMethod.POST, "rights/:ad_id", error)) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are computed from the method, content type, encoded body and filled
                // path, so a change to the body or parameters carries into them.
                return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(requestBody.toString()), CyrifenEndpoints.POST_GDPR_RIGHT.getPath(urlParameters));
            }
        };
        // Tagging with TAG lets the queue cancel these requests as a group; response caching is
        // off for this post.
        rightRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "rights/:ad_id", requestBody, false);
        // Volley runs the request asynchronously, so the end-of-method log comes before the
        // response or error log.
        requestQueue.add(rightRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".invokeRight()");
    }
}
