/*
 * Realm model with one stored long for when a campaign was last uploaded. The getter and setter go
 * through the realmGet$ and realmSet$ accessors, so a managed Realm proxy subclass can read and
 * write the database, while an unmanaged instance uses the plain field. The constructor injects
 * the object context only when the instance is such a proxy.
 */
package ai.cyrifen.sdk.core;

import io.realm.RealmObject;
import io.realm.ai_cyrifen_sdk_core_SettingsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Settings extends RealmObject implements ai_cyrifen_sdk_core_SettingsRealmProxyInterface {

    protected long campaignLastUploaded;

    public Settings() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * An unmanaged instance with the value 0.
     */
    protected static Settings defaultSettings() {
        Settings settings = new Settings();
        settings.realmSet$campaignLastUploaded(0L);
        return settings;
    }

    public long getCampaignLastUploaded() {
        return realmGet$campaignLastUploaded();
    }

    public void setCampaignLastUploaded(long campaignLastUploaded) {
        realmSet$campaignLastUploaded(campaignLastUploaded);
    }

    @Override
    public long realmGet$campaignLastUploaded() {
        return campaignLastUploaded;
    }

    @Override
    public void realmSet$campaignLastUploaded(long campaignLastUploaded) {
        this.campaignLastUploaded = campaignLastUploaded;
    }
}
