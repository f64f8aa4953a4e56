/*
 * Runs the full accepted flow: startTracking with both features, every dialog accepted and both
 * permission prompts granted. The server then holds gdpr, inapp_permission and always_permission
 * in state 1, the settings are fetched, and tracking counts as started.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.data.models.CyrifenFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTrackingTest extends ConsentFlowRun {

    @Test
    public void acceptingTheDialogsAndGrantingThePermissionsPostsTheConsentsAndFetchesTheSettings() throws Exception {
        initialize(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);

        Cyrifen.startTracking(activity, processed::add);
        acceptEverything();

        awaitServerConsent("gdpr", 1);
        awaitServerConsent("inapp_permission", 1);
        // No refusal was recorded for the background permission on its way to acceptance.
        assertEquals(0, awaitServerConsent("always_permission", 1).getInt("refuse_count"));
        await("the settings fetched", () -> server.requests().contains("GET /api/2/settings 200"));
        assertTrue(Cyrifen.isTrackingStarted(app));
    }
}
