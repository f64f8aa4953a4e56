/*
 * Contract for objects that expose their contents as a JSONObject through getJson.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONObject;

interface JsonObjectType {

    JSONObject getJson();
}
