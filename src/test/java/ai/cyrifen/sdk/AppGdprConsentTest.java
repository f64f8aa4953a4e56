/*
 * Checks, with only the location feature configured, that a GDPR acceptance the app reports itself
 * survives a tracking start that walks through two rationale dialogs and two permission grants.
 * The callback answers are read in order through awaitProcessed, so the first is the updateConsent
 * result and the second the startTracking result.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;
import ai.cyrifen.sdk.data.models.CyrifenFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7 with LOCATION_PERMISSION only: its own flow, as the SDK keeps the first configuration for the process. */
@RunWith(RobolectricTestRunner.class)
public class AppGdprConsentTest extends ConsentFlowRun {

    @Test
    public void theAppsGdprConsentOutlastsTheLocationPrompts() {
        initialize(CyrifenFeature.LOCATION_PERMISSION);
        Cyrifen.updateConsent(activity, ConsentType.GDPR, ConsentState.ACCEPTED, processed::add);
        assertTrue(awaitProcessed());

        Cyrifen.startTracking(activity, processed::add);
        // No GDPR dialog comes first here: this positive answer is for the in-app location
        // rationale, and the one after the grant is for the background rationale.
        answerDialog(R.id.consent_positive);
        grantPermissions();
        answerDialog(R.id.consent_positive);
        grantPermissions();
        assertTrue(awaitProcessed());
        assertTrue(Cyrifen.isTrackingEnabled());
        // The app's own acceptance still holds after the location prompts.
        assertEquals(ConsentState.ACCEPTED, Cyrifen.getConsentState(activity, ConsentType.GDPR));
        awaitServerConsent("gdpr", 1);
    }
}
