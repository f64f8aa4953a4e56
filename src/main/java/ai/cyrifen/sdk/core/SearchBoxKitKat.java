package ai.cyrifen.sdk.core;

/**
 * The search box that SearchBoxFactory gives below Lollipop; it works as SearchBox does.
 */
class SearchBoxKitKat extends SearchBox {

    SearchBoxKitKat(double minLatitude, double maxLatitude, double minLongitude, double maxLongitude) {
        super(minLatitude, maxLatitude, minLongitude, maxLongitude);
    }
}
