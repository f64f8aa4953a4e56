package ai.cyrifen.sdk.constants;

/**
 * The server sends a consent's state as a number: ACCEPTED must keep ordinal 1.
 */
public enum ConsentState {
    UNKNOWN,
    ACCEPTED,
    REFUSED
}
