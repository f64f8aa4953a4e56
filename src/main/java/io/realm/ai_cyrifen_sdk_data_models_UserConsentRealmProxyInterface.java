/*
 * Accessors for a user's persisted answer to one consent type: its type string, whether it was
 * accepted, an int refuse count and a long version.
 */
package io.realm;

public interface ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface {
    public String realmGet$typeString();
    public void realmSet$typeString(String value);
    public boolean realmGet$accepted();
    public void realmSet$accepted(boolean value);
    public int realmGet$refuseCount();
    public void realmSet$refuseCount(int value);
    public long realmGet$version();
    public void realmSet$version(long value);
}
