/*
 * Accessors through which a Realm proxy reads and writes the persisted consent manager state. It
 * holds an int id, several boolean flags, the advertising id with its tracking flag, a long
 * request timestamp, two plain strings and links to other Realm objects.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.UserConsent;

public interface ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$forceAskConsents();
    public void realmSet$forceAskConsents(boolean value);
    public boolean realmGet$startRequested();
    public void realmSet$startRequested(boolean value);
    public String realmGet$adId();
    public void realmSet$adId(String value);
    public boolean realmGet$adIdTrackingAllowed();
    public void realmSet$adIdTrackingAllowed(boolean value);
    /**
     * RealmList fields hold ordered lists of linked ConsentModel and UserConsent objects rather
     * than copies of their values.
     */
    public RealmList<ConsentModel> realmGet$consentModels();
    public void realmSet$consentModels(RealmList<ConsentModel> value);
    public boolean realmGet$shouldUploadUserConsents();
    public void realmSet$shouldUploadUserConsents(boolean value);
    public RealmList<UserConsent> realmGet$userConsents();
    public void realmSet$userConsents(RealmList<UserConsent> value);
    public long realmGet$lastConsentRequestTimestamp();
    public void realmSet$lastConsentRequestTimestamp(long value);
    /**
     * configuration links to a single CyrifenConfiguration object.
     */
    public CyrifenConfiguration realmGet$configuration();
    public void realmSet$configuration(CyrifenConfiguration value);
    /**
     * appConsentsString and consentFlowStateString are stored only as strings, so the meaning of
     * their content rests with the code that reads them.
     */
    public String realmGet$appConsentsString();
    public void realmSet$appConsentsString(String value);
    public String realmGet$consentFlowStateString();
    public void realmSet$consentFlowStateString(String value);
}
