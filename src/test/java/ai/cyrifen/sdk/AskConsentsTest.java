/*
 * Runs askConsents with both features and answers every dialog and prompt through
 * acceptEverything; the Runnable's marker shows the flow ended, and both consents reach the server
 * accepted.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertFalse;

import ai.cyrifen.sdk.data.models.CyrifenFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AskConsentsTest extends ConsentFlowRun {

    @Test
    public void askConsentsShowsTheDialogsOverItsActivityAndRunsItsRunnable() {
        initialize(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);

        Cyrifen.askConsents(activity, () -> processed.add(true));
        acceptEverything();
        awaitProcessed();
        awaitServerConsent("gdpr", 1);
        awaitServerConsent("always_permission", 1);
        // askConsents only gathers consents; unlike startTracking, it leaves tracking off.
        assertFalse(Cyrifen.isTrackingStarted(app));
    }
}
