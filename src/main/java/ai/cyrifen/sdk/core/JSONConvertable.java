/*
 * Lets an object produce two JSON forms: a general one and a server one.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONObject;

interface JSONConvertable {

    JSONObject toJson();

    JSONObject toServerJson();

}
