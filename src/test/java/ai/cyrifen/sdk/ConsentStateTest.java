package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentStateTest extends ConsentFlowRun {

    /** Without the GDPR_CONSENT and LOCATION_PERMISSION features the app's own answers count, and no dialog shows; after a reset, their new ones. */
    @Test
    public void theAppsConsentsDecideWithoutDialogsAndAfterAResetTheirNewAnswers() {
        initialize();
        Cyrifen.updateConsent(activity, ConsentType.GDPR, ConsentState.ACCEPTED, processed::add);
        Cyrifen.updatePermission(activity, ConsentType.LOCATION, ConsentState.REFUSED, processed::add);
        assertTrue(awaitProcessed() && awaitProcessed());

        Cyrifen.startTracking(activity, processed::add);
        assertFalse(awaitProcessed());
        assertEquals(0, unansweredDialogs());
        assertEquals(ConsentState.ACCEPTED, Cyrifen.getConsentState(activity, ConsentType.GDPR));
        assertEquals(ConsentState.REFUSED, Cyrifen.getConsentState(activity, ConsentType.LOCATION));
        awaitServerConsent("gdpr", 1);
        awaitServerConsent("inapp_permission", 0);
        // The SDK saves its whole state again once the upload's answer is back on the main thread
        long uploadHandled = System.currentTimeMillis() + 1000;
        await("the upload's answer handled", () -> System.currentTimeMillis() > uploadHandled);

        Cyrifen.resetConsents(activity);
        assertEquals(ConsentState.UNKNOWN, Cyrifen.getConsentState(activity, ConsentType.GDPR));
        assertEquals(ConsentState.UNKNOWN, Cyrifen.getConsentState(activity, ConsentType.LOCATION));

        // The next flow follows the app's new answer, not the server's old one
        Cyrifen.updateConsent(activity, ConsentType.GDPR, ConsentState.REFUSED, processed::add);
        assertTrue(awaitProcessed());
        Cyrifen.startTracking(activity, processed::add);
        assertFalse(awaitProcessed());
        assertEquals(ConsentState.REFUSED, Cyrifen.getConsentState(activity, ConsentType.GDPR));
        awaitServerConsent("gdpr", 0);
    }
}
