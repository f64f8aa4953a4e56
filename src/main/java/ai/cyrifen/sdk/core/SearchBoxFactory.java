/*
 * Builds SearchBox on Android 5.0 (API 21) and later, and SearchBoxKitKat below that, passing the
 * same four latitude and longitude bounds to either one.
 */
package ai.cyrifen.sdk.core;

import android.os.Build;

final class SearchBoxFactory {

    private SearchBoxFactory() {
    }

    static SearchBoxInterface create(Double latitudeMin, Double latitudeMax, Double longitudeMin, Double longitudeMax) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new SearchBox(latitudeMin, latitudeMax, longitudeMin, longitudeMax) :
                new SearchBoxKitKat(latitudeMin, latitudeMax, longitudeMin, longitudeMax);
    }
}
