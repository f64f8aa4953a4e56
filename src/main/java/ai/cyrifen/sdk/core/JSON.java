package ai.cyrifen.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the objects kept as JSON. A subclass reads itself in update and writes itself in toJson;
 * the static helpers read a key with a fallback for when it is missing or of another type.
 */
public abstract class JSON {

    private static final String TAG = JSON.class.getSimpleName();

    public abstract void update(JSONObject json);

    public abstract JSONObject toJson();

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static JSONObject toJson(JSON object) {
        return object.toJson();
    }

    /**
     * Null when the key is missing or null.
     */
    public static String load(JSONObject json, String key) {
        return load(json, key, (String) null);
    }

    public static String load(JSONObject json, String key, String fallback) {
        return json.has(key) && !json.isNull(key) ? json.optString(key, fallback) : fallback;
    }

    public static int load(JSONObject json, String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public static long load(JSONObject json, String key, long fallback) {
        return json.optLong(key, fallback);
    }

    public static JSONArray load(JSONObject json, String key, JSONArray fallback) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? fallback : array;
    }

    /**
     * Entries that are not numbers are left out.
     */
    public static ArrayList<Integer> loadIntegerList(JSONObject json, String key, ArrayList<Integer> fallback) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return fallback;
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(array.getInt(i));
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".loadIntegerList(): " + e.getMessage());
            }
        }
        return list;
    }

    public static <T extends JSON> ArrayList<T> loadObjectList(JSONObject json, String key, ArrayList<T> fallback, Class<T> type) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? fallback : loadObjectList(array, fallback, type);
    }

    /**
     * Each object entry becomes a new T (through its no-argument constructor) updated from it;
     * other entries are left out. The fallback is returned when T can't be created.
     */
    public static <T extends JSON> ArrayList<T> loadObjectList(JSONArray array, ArrayList<T> fallback, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                T object = type.getDeclaredConstructor().newInstance();
                object.update(item);
                list.add(object);
            } catch (ReflectiveOperationException e) {
                CyrifenLogger.log("ERROR", TAG + ".loadObjectList(): " + e.getMessage());
                return fallback;
            }
        }
        return list;
    }

    /**
     * A null list gives an empty array.
     */
    public static JSONArray toJsonObjectArray(List<? extends JSON> objects) {
        JSONArray array = new JSONArray();
        if (objects != null) {
            for (JSON object : objects) {
                array.put(object.toJson());
            }
        }
        return array;
    }

    static JSONArray toServerJsonObjectArray(List<? extends JSONConvertable> objects) {
        JSONArray array = new JSONArray();
        for (JSONConvertable object : objects) {
            array.put(object.toServerJson());
        }
        return array;
    }

    public static JSONArray toJsonStringArray(List<String> strings) {
        return new JSONArray(strings);
    }
}
