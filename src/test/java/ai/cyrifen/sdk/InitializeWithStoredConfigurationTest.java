/*
 * Stores a configuration with both features directly, then initialises with the Application alone,
 * as a process started by Android would. startTracking then asks for GDPR consent, and refusing it
 * ends the flow false.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertFalse;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.RealmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeWithStoredConfigurationTest extends ConsentFlowRun {

    /** A process started by Android (a worker, the boot receiver) initialises from storage; the user then opens the app. */
    @Test
    public void theStoredConfigurationLetsStartTrackingAsk() {
        // store runs before any initialize, so RealmManager is set up by hand first.
        RealmManager.init(app);
        CyrifenConfigurationManager.store(new CyrifenConfiguration().withCredentials("demo-app", "demo-secret")
                .withFeatures(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION));
        Cyrifen.initialize(app);
        Cyrifen.setLanguage("en");

        Cyrifen.startTracking(activity, processed::add);
        // A dialog appearing at all shows the stored features were read; pressing the negative
        // button ends the flow quickly.
        answerDialog(R.id.consent_negative);
        assertFalse(awaitProcessed());
    }
}
