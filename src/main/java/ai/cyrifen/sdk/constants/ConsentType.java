package ai.cyrifen.sdk.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The consent types of the public API. TRACKING is the one the legacy flow keeps: the GDPR consent
 * together with the location permission.
 */
public enum ConsentType {
    GDPR,
    LOCATION,
    TRACKING;

    /**
     * The types the legacy flow asks and stores.
     */
    public static ConsentType[] all() {
        return new ConsentType[]{TRACKING};
    }

    /**
     * Null for a server type that the legacy flow doesn't keep.
     */
    public static ConsentType fromServerType(String serverType) {
        return "tracking".equals(serverType) || "gdpr".equals(serverType) ? TRACKING : null;
    }

    public String[] getPermissions() {
        if (this == GDPR) {
            return new String[0];
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public int getRequestCode() {
        return this == GDPR ? RequestCodes.NONE : RequestCodes.LOCATION_PERMISSIONS;
    }

    /**
     * True when one of the foreground location permissions is granted, and always for GDPR.
     */
    public boolean hasPermissions(Context context) {
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return this == GDPR;
    }

    /**
     * Below Android 10 the foreground permission covers the background too.
     */
    public boolean hasBackgroundPermission(Context context) {
        return this == GDPR || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
