/*
 * One getter and setter pair for the settings object's persisted long campaignLastUploaded.
 */
package io.realm;

public interface ai_cyrifen_sdk_core_SettingsRealmProxyInterface {
    public long realmGet$campaignLastUploaded();
    public void realmSet$campaignLastUploaded(long value);
}
