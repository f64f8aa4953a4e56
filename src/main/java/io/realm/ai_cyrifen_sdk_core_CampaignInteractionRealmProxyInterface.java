/*
 * Getter and setter pairs through which a Realm proxy reads and writes a campaign interaction's
 * campaign, touch point and group strings and its long timestamp.
 */
package io.realm;

public interface ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface {
    public String realmGet$campaign();
    public void realmSet$campaign(String value);
    public String realmGet$touchPoint();
    public void realmSet$touchPoint(String value);
    public String realmGet$group();
    public void realmSet$group(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
}
