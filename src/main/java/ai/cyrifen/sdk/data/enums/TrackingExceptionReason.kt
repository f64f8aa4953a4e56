/*
 * Causes for a tracking exception: a missing or disabled advertising ID, or no consent models.
 */
package ai.cyrifen.sdk.data.enums

enum class TrackingExceptionReason {
    NO_AD_ID,
    AD_ID_TRACKING_DISABLED,
    NO_CONSENT_MODELS
}
