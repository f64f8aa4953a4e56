package ai.cyrifen.sdk.data.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.data.ExtensionsKt;
import ai.cyrifen.sdk.data.enums.ConsentFlowState;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.managers.RealmManager;

import io.realm.Realm;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerStateTest {

    @Before
    public void forgetTheState() {
        RealmManager.init(RuntimeEnvironment.getApplication());
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> {
                transactionRealm.delete(ConsentManagerState.class);
                transactionRealm.delete(ConsentModel.class);
                transactionRealm.delete(UserConsent.class);
                transactionRealm.delete(CyrifenConfiguration.class);
            });
        }
    }

    @Test
    public void aSavedStateLoadsWithItsModelsConsentsAndConfiguration() throws JSONException {
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.setAdId("ad-1");
        state.setConsentModels(Arrays.asList(
                ConsentModel.Companion.fromServerJson(new JSONObject("{\"id\":1,\"type\":\"gdpr\",\"title\":\"Privacy\"}")),
                ConsentModel.Companion.fromServerJson(new JSONObject("{\"id\":2,\"type\":\"inapp_permission\",\"is_system_permission\":true}"))));
        state.accept(ConsentType.GDPR);
        state.refuse(ConsentType.IN_APP_LOCATION);
        state.setConfiguration(new CyrifenConfiguration().withCredentials("demo-app", "demo-secret").withFeatures(CyrifenFeature.GDPR_CONSENT));
        state.isAt(ConsentFlowState.FINISHED);
        ExtensionsKt.save(state);

        ConsentManagerState loaded = ConsentManagerState.Companion.load();
        assertEquals("ad-1", loaded.getAdId());
        assertEquals("Privacy", ConsentModelKt.find(loaded.getConsentModels(), ConsentType.GDPR).getTitle());
        assertTrue(ConsentModelKt.find(loaded.getConsentModels(), ConsentType.IN_APP_LOCATION).isSystemPermission());
        assertTrue(loaded.isAccepted(ConsentType.GDPR));
        assertFalse(loaded.isAccepted(ConsentType.IN_APP_LOCATION));
        assertTrue(loaded.mayAsk(ConsentType.IN_APP_LOCATION));
        assertEquals("demo-app", loaded.getConfiguration().getUsername());
        assertTrue(loaded.getConfiguration().usesGdprConsentFeature());
        assertEquals(ConsentFlowState.FINISHED.name(), loaded.getConsentFlowStateString());

        // Saved again, the stored row is updated rather than added to
        loaded.refuse(ConsentType.IN_APP_LOCATION);
        ExtensionsKt.save(loaded);

        ConsentManagerState updated = ConsentManagerState.Companion.load();
        assertFalse(updated.mayAsk(ConsentType.IN_APP_LOCATION));
        assertEquals(2, updated.getUserConsents().size());
        assertEquals(2, updated.getConsentModels().size());
    }

    @Test
    public void theConsentStateFollowsTheAnswersUntilReset() {
        assertEquals(ConsentState.UNKNOWN, ConsentManagerState.Companion.getConsentState(ConsentType.GDPR));
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.refuse(ConsentType.GDPR);
        ExtensionsKt.save(state);
        assertEquals(ConsentState.REFUSED, ConsentManagerState.Companion.getConsentState(ConsentType.GDPR));

        ConsentManagerState.Companion.setAppConsent(ConsentType.GDPR, true);
        ConsentManagerState.Companion.setAppConsent(ConsentType.IN_APP_LOCATION, false);
        assertTrue(ConsentManagerState.Companion.load().hasAppConsent(ConsentType.GDPR));
        assertFalse(ConsentManagerState.Companion.load().hasAppConsent(ConsentType.IN_APP_LOCATION));

        ConsentManagerState.Companion.reset();
        assertEquals(ConsentState.UNKNOWN, ConsentManagerState.Companion.getConsentState(ConsentType.GDPR));
        assertFalse(ConsentManagerState.Companion.load().hasAppConsent(ConsentType.GDPR));
    }
}
