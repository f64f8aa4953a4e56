/*
 * Refuses the GDPR dialog and follows the server's refuse_count. A plain startTracking right after
 * a refusal ends false with no dialog, while forceStartTracking shows the dialog again until three
 * refusals are recorded. After that, even a forced start ends false without asking.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ai.cyrifen.sdk.data.models.CyrifenFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForceStartTrackingTest extends ConsentFlowRun {

    @Test
    public void aRefusalEndsFalseAndOnlyForceStartTrackingAsksAgainWhileRefusalsRemain() throws Exception {
        initialize(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);

        Cyrifen.startTracking(activity, processed::add);
        answerDialog(R.id.consent_negative);
        assertFalse(awaitProcessed());
        // The first refusal leaves gdpr in state 0 with refuse_count 1 on the server.
        assertEquals(1, awaitServerConsent("gdpr", 0).getInt("refuse_count"));

        // Asked a moment ago: a plain start doesn't ask again
        Cyrifen.startTracking(activity, processed::add);
        assertFalse(awaitProcessed());
        assertEquals(0, unansweredDialogs());

        // The GDPR model allows three refusals
        for (int refusals = 2; refusals <= 3; refusals++) {
            Cyrifen.forceStartTracking(activity, processed::add);
            answerDialog(R.id.consent_negative);
            assertFalse(awaitProcessed());
            // Copied into an effectively final local so the lambda may capture it, because
            // refusals changes on each pass.
            int expected = refusals;
            await("refusal " + refusals + " on the server", () -> serverConsent("gdpr").optInt("refuse_count") == expected);
        }
        // With refuse_count at 3, the forced start asks nothing and answers false at once.
        Cyrifen.forceStartTracking(activity, processed::add);
        assertFalse(awaitProcessed());
        assertEquals(0, unansweredDialogs());
    }
}
