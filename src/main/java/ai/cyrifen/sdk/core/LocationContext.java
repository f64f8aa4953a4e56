package ai.cyrifen.sdk.core;

import android.app.ActivityManager;

/**
 * What the app was doing, or which geofence event fired, when a location was taken.
 */
public enum LocationContext {
    UNKOWN("unknown"),
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    GEOFENCE_ENTER("geofence_enter"),
    GEOFENCE_EXIT("geofence_exit"),
    GEOFENCE_DWELL("geofence_dwell");

    private final String value;

    LocationContext(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * FOREGROUND while the app's process is in the foreground, else BACKGROUND.
     */
    public static LocationContext getLocationContext() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? FOREGROUND : BACKGROUND;
    }

    /**
     * UNKOWN for a value that no constant has.
     */
    static LocationContext fromValue(String value) {
        for (LocationContext locationContext : values()) {
            if (locationContext.value.equals(value)) {
                return locationContext;
            }
        }
        return UNKOWN;
    }
}
