/*
 * An endpoint is only a URL, built through its builder. The list that goes into settings is
 * written by toJson as an array of objects with one url key each, and read back by fromJson in the
 * same order.
 */
package ai.cyrifen.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A URL that the stored locations are posted to. A list of them is kept in the settings as JSON.
 */
public final class OpenLocateBasedEndpoint {

    /**
     * The one key used both to write and to read, which keeps the two methods in step.
     */
    private static final String KEY_URL = "url";

    private final String url;

    private OpenLocateBasedEndpoint(String url) {
        this.url = url;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public String getUrl() {
        return url;
    }

    public static ArrayList<OpenLocateBasedEndpoint> fromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<OpenLocateBasedEndpoint> endpoints = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An entry that is not an object or has no url throws JSONException, and the whole
            // list fails rather than one entry being skipped.
            endpoints.add(new OpenLocateBasedEndpoint(array.getJSONObject(i).getString(KEY_URL)));
        }
        return endpoints;
    }

    public static String toJson(List<OpenLocateBasedEndpoint> endpoints) throws JSONException {
        JSONArray array = new JSONArray();
        for (OpenLocateBasedEndpoint endpoint : endpoints) {
            array.put(new JSONObject().put(KEY_URL, endpoint.url));
        }
        return array.toString();
    }

    public static final class Builder {

        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public OpenLocateBasedEndpoint build() {
            return new OpenLocateBasedEndpoint(url);
        }
    }
}
