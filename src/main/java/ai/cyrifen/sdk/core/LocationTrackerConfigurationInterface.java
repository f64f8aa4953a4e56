package ai.cyrifen.sdk.core;

import java.util.List;

/**
 * What location tracking is set up with: the endpoints the locations go to.
 */
interface LocationTrackerConfigurationInterface {

    List<OpenLocateBasedEndpoint> getEndpoints();
}
