/*
 * Accessors for the persisted configuration. It holds username and password strings, the package
 * and class names a notification targets, and two booleans for GDPR consent and location
 * permission.
 */
package io.realm;

public interface ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface {
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    /**
     * The notification target is split into separate package and class strings.
     */
    public String realmGet$notificationTargetPackage();
    public void realmSet$notificationTargetPackage(String value);
    public String realmGet$notificationTargetClass();
    public void realmSet$notificationTargetClass(String value);
    public boolean realmGet$gdprConsent();
    public void realmSet$gdprConsent(boolean value);
    public boolean realmGet$locationPermission();
    public void realmSet$locationPermission(boolean value);
}
