/*
 * Tells Samsung devices from all others and gives each a string prefix.
 */
package ai.cyrifen.sdk.constants;

import android.os.Build;

public enum Manufacturer {
    SAMSUNG("samsung_"),
    OTHER("");

    public final String prefix;

    Manufacturer(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Lowercases Build.MANUFACTURER and checks for "samsung" anywhere in it, so "Samsung" and
     * "SAMSUNG" both match.
     */
    public static Manufacturer fromDevice() {
        if(Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return SAMSUNG;
        } else {
            return OTHER;
        }
    }
}
