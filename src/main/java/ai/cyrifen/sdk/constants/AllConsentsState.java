/*
 * Four summary states for the whole set of consents.
 */
package ai.cyrifen.sdk.constants;

public enum AllConsentsState {
    HAS_NONE,
    ALL_APPROVED,
    HAS_UNKNOWN,
    ALL_APPROVED_OR_REFUSED
}
