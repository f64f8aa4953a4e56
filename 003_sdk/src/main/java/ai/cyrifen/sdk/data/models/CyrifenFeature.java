package ai.cyrifen.sdk.data.models;

/**
 * The SDK features an app switches on through CyrifenConfiguration.withFeatures.
 */
public enum CyrifenFeature {
    GDPR_CONSENT,
    LOCATION_PERMISSION
}
