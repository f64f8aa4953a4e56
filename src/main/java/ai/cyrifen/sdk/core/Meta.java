/*
 * One key-value pair of app data kept on the server, read from and written to JSON through the
 * JSON base class.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pair of the app's own data about the user, kept on the server.
 */
public class Meta extends JSON {

    private static final String TAG = Meta.class.getSimpleName();

    private String key;
    private String value;

    /**
     * Needed by JSON.loadObjectList, which builds each entry with the no-argument constructor and
     * then calls update.
     */
    public Meta() {
    }

    public Meta(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void update(JSONObject json) {
        // A key that is missing or null keeps the current value, so a partial object changes only
        // what it holds.
        key = load(json, "key", key);
        value = load(json, "value", value);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a pair with no key or value
            // leaves that key out.
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
        }
        return json;
    }
}
