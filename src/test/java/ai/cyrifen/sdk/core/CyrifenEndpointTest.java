package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;

import ai.cyrifen.sdk.constants.CyrifenEndpoints;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CyrifenEndpointTest {

    private static final String DOMAIN = System.getProperty("cyrifen.api.domain");

    @Test
    public void placeholdersAreFilledInUrlAndSignedPath() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("ad_id", "ad-1");
        parameters.put("language_key", "nl");

        assertEquals("/api/2/geofences/ad-1/notifications/nl", CyrifenEndpoints.GET_GEOFENCES_NOTIFICATIONS.getPath(parameters));
        assertEquals(DOMAIN + "/api/2/geofences/ad-1/notifications/nl", CyrifenEndpoints.GET_GEOFENCES_NOTIFICATIONS.getUrl(parameters));
        assertEquals(DOMAIN + "/api/2/version/sdk/check", CyrifenEndpoints.CHECK_SDK_VERSION.getUrl());
    }

    @Test
    public void withoutParametersThePlaceholderStays() {
        assertEquals("/api/2/consumers/:ad_id/meta", CyrifenEndpoints.GET_META.getPath(null));
    }
}
