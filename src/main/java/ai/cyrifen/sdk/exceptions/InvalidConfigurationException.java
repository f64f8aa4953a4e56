package ai.cyrifen.sdk.exceptions;

/**
 * Exception used when an invalid configuration is passed to the SDK.
 *
 * @see ai.cyrifen.sdk.data.models.CyrifenConfiguration
 */
public class InvalidConfigurationException extends IllegalArgumentException {

    /**
     * Because this extends IllegalArgumentException, it is unchecked and callers need not declare
     * it.
     */
    public InvalidConfigurationException(String message) {
        super(message);
    }

}
