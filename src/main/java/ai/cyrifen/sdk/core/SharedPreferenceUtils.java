/*
 * A process-wide singleton around the SDK's private preferences file, with long and boolean reads
 * and a long write.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept in one SharedPreferences file.
 */
class SharedPreferenceUtils {

    private static final String PREFERENCES_NAME = "cyrifen_preferences";

    private static SharedPreferenceUtils instance;

    private final SharedPreferences preferences;

    private SharedPreferenceUtils(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot both create the instance; the context of the first
     * call is the one used, and later contexts are ignored.
     */
    static synchronized SharedPreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtils(context);
        }
        return instance;
    }

    long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    void setValue(String key, long value) {
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        preferences.edit().putLong(key, value).apply();
    }

    boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
