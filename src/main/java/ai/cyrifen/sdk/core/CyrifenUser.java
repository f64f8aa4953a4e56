/*
 * Holds the user's language and converts it to and from a JSON object with a single language key,
 * stored as the language's code.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.CyrifenLanguage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK keeps about the user: the language the texts are asked in (null until set).
 */
public class CyrifenUser extends JSON {

    private static final String TAG = CyrifenUser.class.getSimpleName();

    public CyrifenLanguage language;

    public static CyrifenUser fromJson(String json) throws JSONException {
        CyrifenUser user = new CyrifenUser();
        user.update(new JSONObject(json));
        return user;
    }

    @Override
    public void update(JSONObject json) {
        String code = load(json, "language");
        // A missing code leaves the language null instead of passing null to fromLanguage.
        language = code == null ? null : CyrifenLanguage.fromLanguage(code);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With no language the put removes the key, giving an empty object that update reads
            // back as null.
            json.put("language", language == null ? null : language.getCode());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
        }
        return json;
    }
}
