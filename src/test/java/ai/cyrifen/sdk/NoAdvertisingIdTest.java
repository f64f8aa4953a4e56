package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ai.cyrifen.sdk.data.models.CyrifenFeature;

import cyrifen.gms.ShadowAdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAdvertisingIdTest extends ConsentFlowRun {

    @Test
    public void withoutAnAdvertisingIdTheFlowEndsFalseWithoutAsking() {
        ShadowAdvertisingIdClient.setAdvertisingId(null, false);
        initialize(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);

        Cyrifen.startTracking(activity, processed::add);
        assertFalse(awaitProcessed());
        assertEquals(0, unansweredDialogs());
    }
}
