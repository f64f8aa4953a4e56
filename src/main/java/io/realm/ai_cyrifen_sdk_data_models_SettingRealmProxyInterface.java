/*
 * Accessors for a keyed setting that stores a string key next to separate string, boolean, int and
 * long value fields.
 */
package io.realm;

public interface ai_cyrifen_sdk_data_models_SettingRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    /**
     * Each value type has its own field, so one record can carry a value of any of the four types.
     */
    public String realmGet$stringValue();
    public void realmSet$stringValue(String value);
    public boolean realmGet$booleanValue();
    public void realmSet$booleanValue(boolean value);
    public int realmGet$intValue();
    public void realmSet$intValue(int value);
    public long realmGet$longValue();
    public void realmSet$longValue(long value);
}
