/*
 * Maps each accuracy level to an integer code used for location requests, and prints levels in
 * lowercase.
 */
package ai.cyrifen.sdk.core;

/**
 * Levels of accuracy the Fused Location Provider can offer.
 */
public enum LocationAccuracy {
    LOW(104),
    MEDIUM(102),
    HIGH(100),
    NO_POWER(105);

    private final int locationRequestAccuracy;

    LocationAccuracy(final int locationRequestAccuracy) {
        this.locationRequestAccuracy = locationRequestAccuracy;
    }

    @Override
    public String toString() {
        // Lowercases the constant name, so NO_POWER prints as "no_power".
        return name().toLowerCase();
    }

    /**
     * Returns the stored request code; for example, HIGH gives 100.
     */
    int getLocationRequestAccuracy() {
        return locationRequestAccuracy;
    }

}
