package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.ConsentType;

public interface ConsentResponse {
    /**
     * Called once the user answered, with the consent types accepted.
     */
    void onConsentsAnswered(ConsentType[] approved);
}
