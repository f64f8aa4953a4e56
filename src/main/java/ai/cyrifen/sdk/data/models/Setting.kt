/*
 * Holds one row per setting key in the SDK's realm, with separate string, boolean, int and long
 * slots. Which slot means anything depends on the store call that wrote the key; the others keep
 * their initial values.
 */
package ai.cyrifen.sdk.data.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxyInterface
import io.realm.internal.RealmObjectProxy

/**
 * One stored setting: a key with a slot for each value type (RealmHelper reads and writes them).
 * Like every model, the fields go through realmGet$/realmSet$, so a managed object reads its row.
 */
open class Setting : RealmObject(), ai_cyrifen_sdk_data_models_SettingRealmProxyInterface {

    object RealmColumns {
        const val _TABLE = "Setting"
    }

    /**
     * Only a Realm proxy runs this, so a Setting made with the constructor stays a plain object
     * until it is copied into a realm.
     */
    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /**
     * As primary key, the key allows only one row per value, which RealmHelper relies on when it
     * finds a key with findFirst.
     */
    @PrimaryKey
    var key: String? = null
        get() = if (this is RealmObjectProxy) `realmGet$key`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$key`(value) else field = value }

    /**
     * This is null both when never set and when stored as null; RealmHelper treats the two alike
     * and returns its default.
     */
    var stringValue: String? = null
        get() = if (this is RealmObjectProxy) `realmGet$stringValue`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$stringValue`(value) else field = value }

    /**
     * A row created for another type reads false here and 0 in the number slots, not a missing
     * value.
     */
    var booleanValue = false
        get() = if (this is RealmObjectProxy) `realmGet$booleanValue`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$booleanValue`(value) else field = value }

    var intValue = 0
        get() = if (this is RealmObjectProxy) `realmGet$intValue`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$intValue`(value) else field = value }

    var longValue = 0L
        get() = if (this is RealmObjectProxy) `realmGet$longValue`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$longValue`(value) else field = value }

    override fun `realmGet$key`() = key
    override fun `realmSet$key`(value: String?) { key = value }
    override fun `realmGet$stringValue`() = stringValue
    override fun `realmSet$stringValue`(value: String?) { stringValue = value }
    override fun `realmGet$booleanValue`() = booleanValue
    override fun `realmSet$booleanValue`(value: Boolean) { booleanValue = value }
    override fun `realmGet$intValue`() = intValue
    override fun `realmSet$intValue`(value: Int) { intValue = value }
    override fun `realmGet$longValue`() = longValue
    override fun `realmSet$longValue`(value: Long) { longValue = value }
}
