/*
 * Loads the locations stored after a timestamp, wraps them in one JSON body, signs the request and
 * posts it to one endpoint. Only the success callback fills the result list, so a failed post
 * leaves it empty.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.HttpMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the locations stored since a time to one endpoint, signed like every other request.
 */
class LocationDispatcher {

    /**
     * The content type is part of the signed headers, so it must match what the body really is.
     */
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Returns the locations the endpoint accepted, oldest first: all those created after
     * sinceTimestamp, or none when the post failed.
     */
    List<LocationInterface> postLocations(HttpClient httpClient, OpenLocateBasedEndpoint endpoint, long sinceTimestamp,
                                          LocationDataSource dataSource, MultiProcessStorage storage) throws JSONException, MalformedURLException {
        final List<LocationInterface> sentLocations = new ArrayList<>();
        // The caller's timestamp decides the batch; locations at or before it are left for other
        // calls.
        final List<LocationInterface> locations = dataSource.getSince(sinceTimestamp);
        // Nothing to send means no request is made at all.
        if (locations.isEmpty()) {
            return sentLocations;
        }

        JSONArray locationsJson = new JSONArray();
        for (LocationInterface location : locations) {
            locationsJson.put(location.getJson());
        }
        // Every location goes into one array under "locations", so a batch is sent in a single
        // request.
        JSONObject body = new JSONObject().put("locations", locationsJson);
        String url = endpoint.getUrl();
        Map<String, String> headers = CyrifenApi.getHeaders(storage, "POST", CONTENT_TYPE,
                CyrifenApi.getEncodedRequestBody(body.toString()), new URL(url).getPath());

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, url);
        httpClient.post(url, body.toString(), headers,
                (request, response) -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, url, response, false);
                    // The list is filled only inside this callback, so it holds the locations only
                    // after the callback has run.
                    sentLocations.addAll(locations);
                },
                (request, response) -> CyrifenLogger.logNetworkError(HttpMethod.POST, url, response));
        return sentLocations;
    }
}
