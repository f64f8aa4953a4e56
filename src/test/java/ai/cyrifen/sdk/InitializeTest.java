/*
 * Checks that initialize refuses a call with no stored configuration and a configuration with a
 * null username. The next valid configuration is kept with its username, the app's package as
 * notification target, and exactly the features it was given, as seen through the consent flow's
 * saved state.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest extends ConsentFlowRun {

    @Test
    public void aConfigurationWithoutUsernameIsRefusedAndAValidOneStoredWithItsFeatures() {
        // Started by Android before any configuration was stored: refused too
        Cyrifen.initialize(app);
        // A null username is refused like the bare call above, so neither takes the place of the
        // valid configuration that follows.
        Cyrifen.initialize(app, new CyrifenConfiguration().withCredentials(null, "demo-secret"));

        // Still uninitialised, so this configuration is taken (once initialised, later ones are ignored)
        initialize(CyrifenFeature.LOCATION_PERMISSION);
        assertEquals("demo-app", CyrifenConfigurationManager.getUsername());
        assertEquals(app.getPackageName(), CyrifenConfigurationManager.getNotificationTargetPackage());
        // The consent flow reads its configuration from its own loaded state, not from
        // CyrifenConfigurationManager, so both are checked.
        CyrifenConfiguration forTheConsentFlow = ConsentManagerState.Companion.load().getConfiguration();
        assertFalse(forTheConsentFlow.usesGdprConsentFeature());
        assertTrue(forTheConsentFlow.usesLocationPermissionFeature());
    }
}
