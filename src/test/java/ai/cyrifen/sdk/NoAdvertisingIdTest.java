/*
 * With no advertising id from the shadowed client, startTracking with both features ends without
 * showing any dialog. The callback records true only when the answer is false and arrives on the
 * main looper.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.data.models.CyrifenFeature;

import android.os.Looper;

import cyrifen.gms.ShadowAdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAdvertisingIdTest extends ConsentFlowRun {

    @Test
    public void withoutAnAdvertisingIdTheFlowEndsFalseOnTheMainThreadWithoutAsking() {
        // Overrides the id that setup gave the shadowed client, before the SDK is initialised.
        ShadowAdvertisingIdClient.setAdvertisingId(null, false);
        initialize(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);

        // false, and on the main thread as the app's other answers
        Cyrifen.startTracking(activity, started -> processed.add(!started && Looper.myLooper() == Looper.getMainLooper()));
        assertTrue(awaitProcessed());
        assertEquals(0, unansweredDialogs());
    }
}
