package ai.cyrifen.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.managers.RealmManager;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    @Before
    public void forgetTheSettings() {
        RealmManager.init(RuntimeEnvironment.getApplication());
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(Setting.class));
        }
    }

    @Test
    public void aSettingIsReadBackByItsKey() {
        RealmHelper.storeSetting("config.username", "first-app");
        RealmHelper.storeSetting("config.username", "demo-app");
        RealmHelper.storeSetting("state.startRequested", true);
        RealmHelper.storeSetting("state.lastConsentRequestTimestamp", 1765000000000L);

        assertEquals("demo-app", RealmHelper.loadStringSetting("config.username"));
        assertTrue(RealmHelper.loadBooleanSetting("state.startRequested", false));
        assertEquals(1765000000000L, RealmHelper.loadLongSetting("state.lastConsentRequestTimestamp", 0L));
    }

    @Test
    public void aMissingSettingGivesTheDefault() {
        assertNull(RealmHelper.loadStringSetting("config.password"));
        assertEquals("", RealmHelper.loadStringSetting("config.password", ""));
        assertTrue(RealmHelper.loadBooleanSetting("config.askGdprConsent", true));
        assertEquals(7L, RealmHelper.loadLongSetting("state.lastConsentRequestTimestamp", 7L));
    }
}
