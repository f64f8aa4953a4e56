/*
 * Checks that the SDK's realm migration keeps data written under schema version 0, and that the
 * classes added later can be used. The test builds cyrifen.realm with a DynamicRealm in the shape
 * the first version left it. It then opens the realm through RealmManager, which must migrate it,
 * and writes and reads a setting and a GDPR consent through the SDK's own helpers.
 */
package ai.cyrifen.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.core.Settings;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyrifenMigrationTest {

    @Test
    public void aStoreOfTheFirstSchemaVersionIsMigratedWithItsData() {
        // init comes first, so getCyrifenInstance below opens the realm with the SDK's
        // configuration and migration.
        RealmManager.init(RuntimeEnvironment.getApplication());
        // The SDK's realm as the first version left it: campaign interactions and Settings only
        RealmConfiguration firstVersion = new RealmConfiguration.Builder()
                .name("cyrifen.realm")
                .schemaVersion(0)
                .allowWritesOnUiThread(true)
                .build();
        // Deleting first keeps a realm left by an earlier test from bringing a newer schema into
        // this one.
        Realm.deleteRealm(firstVersion);
        // A DynamicRealm needs no model classes, so the old schema can be declared by hand at
        // version 0.
        DynamicRealm oldRealm = DynamicRealm.getInstance(firstVersion);
        oldRealm.beginTransaction();
        oldRealm.getSchema().create("CampaignInteraction")
                .addField("campaign", String.class)
                .addField("touchPoint", String.class)
                .addField("group", String.class)
                .addField("timestamp", long.class);
        oldRealm.getSchema().create("Settings").addField("campaignLastUploaded", long.class);
        oldRealm.createObject("Settings").setLong("campaignLastUploaded", 1765000000000L);
        oldRealm.commitTransaction();
        oldRealm.close();

        try (Realm realm = RealmManager.getCyrifenInstance()) {
            // The Settings row must survive the migration with its campaignLastUploaded value
            // unchanged.
            assertEquals(1765000000000L, realm.where(Settings.class).findFirst().getCampaignLastUploaded());
        }
        // The classes the migration added hold what the SDK stores in them
        RealmHelper.storeSetting("config.username", "demo-app");
        assertEquals("demo-app", RealmHelper.loadStringSetting("config.username"));
        // load, accept and save go through the consent model that the migration added;
        // isConsentAccepted then reads the stored state back.
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.accept(ConsentType.GDPR);
        ExtensionsKt.save(state);
        assertTrue(ConsentManagerState.Companion.isConsentAccepted(ConsentType.GDPR));
    }
}
