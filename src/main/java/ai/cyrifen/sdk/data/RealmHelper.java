/*
 * Keeps small typed values by key in the SDK's realm. Each store method opens the realm, finds or
 * creates the key's row inside one transaction and sets one typed slot. Each load method looks the
 * row up without a transaction and falls back to its default. Every call opens and closes its own
 * realm through try-with-resources, so nothing read here stays tied to an open instance.
 */
package ai.cyrifen.sdk.data;

import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.managers.RealmManager;

import io.realm.Realm;

/**
 * Settings stored by key in Realm, one value type per key. A missing key gives the default.
 */
public final class RealmHelper {

    private RealmHelper() {
    }

    /** The stored setting of this key, made in this transaction when there is none. */
    private static Setting setting(Realm realm, String key) {
        // Key is the primary key of Setting, so at most one row matches, and findFirst gives null
        // for a key never stored.
        Setting setting = realm.where(Setting.class).equalTo("key", key).findFirst();
        if (setting == null) {
            setting = new Setting();
            setting.setKey(key);
            // copyToRealm needs a write transaction, which every caller here provides; the managed
            // object it returns is the one the caller then writes to.
            setting = realm.copyToRealm(setting);
        }
        return setting;
    }

    public static void storeSetting(String key, String value) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> setting(transactionRealm, key).setStringValue(value));
        }
    }

    public static void storeSetting(String key, boolean value) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> setting(transactionRealm, key).setBooleanValue(value));
        }
    }

    public static void storeSetting(String key, long value) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> setting(transactionRealm, key).setLongValue(value));
        }
    }

    public static String loadStringSetting(String key) {
        return loadStringSetting(key, null);
    }

    /** A stored null counts as missing. */
    public static String loadStringSetting(String key, String defaultValue) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            Setting setting = realm.where(Setting.class).equalTo("key", key).findFirst();
            return setting != null && setting.getStringValue() != null ? setting.getStringValue() : defaultValue;
        }
    }

    public static boolean loadBooleanSetting(String key) {
        return loadBooleanSetting(key, false);
    }

    public static boolean loadBooleanSetting(String key, boolean defaultValue) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            Setting setting = realm.where(Setting.class).equalTo("key", key).findFirst();
            // Only a missing row gives the default; a row made by a string or long store reads
            // false here, because its boolean slot was never set.
            return setting != null ? setting.getBooleanValue() : defaultValue;
        }
    }

    public static long loadLongSetting(String key, long defaultValue) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            Setting setting = realm.where(Setting.class).equalTo("key", key).findFirst();
            return setting != null ? setting.getLongValue() : defaultValue;
        }
    }
}
