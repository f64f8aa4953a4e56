/*
 * Reads a string field, using the fallback when the key is missing or JSON null.
 */
package ai.cyrifen.sdk.data.models

import org.json.JSONObject

internal fun JSONObject.getNullSafeString(name: String, fallback: String = ""): String{
    return if(has(name) && !isNull(name)){
        optString(name, fallback)
    }else{
        fallback
    }
}
