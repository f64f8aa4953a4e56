/*
 * Accessors for a consent model's persisted fields. They cover a long id, a type kept as a string,
 * a system-permission flag, the title and message text, the accept, refute and next labels, and a
 * brand colour string.
 */
package io.realm;

public interface ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * The type is persisted as a string, not as a typed value.
     */
    public String realmGet$typeString();
    public void realmSet$typeString(String value);
    public boolean realmGet$isSystemPermission();
    public void realmSet$isSystemPermission(boolean value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$accept();
    public void realmSet$accept(String value);
    public String realmGet$refute();
    public void realmSet$refute(String value);
    public String realmGet$next();
    public void realmSet$next(String value);
    public String realmGet$brandColour();
    public void realmSet$brandColour(String value);
}
