package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface
import io.realm.internal.RealmObjectProxy
import org.json.JSONObject

open class ConsentModel : RealmObject(), ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface {

    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /**
     * Realm field names; each must equal the matching property name below.
     */
    object RealmColumns {
        const val _TABLE = "ConsentModel"
        const val ID = "id"
        const val TYPE_STRING = "typeString"
        const val IS_SYSTEM_PERMISSION = "isSystemPermission"
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val ACCEPT = "accept"
        const val REFUTE = "refute"
        const val NEXT = "next"
        const val BRAND_COLOUR = "brandColour"
    }

    object ServerKeys {
        const val ID = "id"
        const val TYPE = "type"
        const val IS_SYSTEM_PERMISSION = "is_system_permission"
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val ACCEPT = "accept"
        const val REFUTE = "refute"
        const val NEXT = "next"
        const val BRAND_COLOUR = "brand_color"
    }

    /**
     * Stays Long.MIN_VALUE when the server JSON has no id.
     */
    @PrimaryKey
    var id = Long.MIN_VALUE
        get() = if (this is RealmObjectProxy) `realmGet$id`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$id`(value) else field = value }

    /**
     * Realm stores the enum by name; type converts to and from this string.
     */
    private var typeString: String = ConsentType.UNKNOWN.name
        get() = if (this is RealmObjectProxy) `realmGet$typeString`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$typeString`(value) else field = value }

    var isSystemPermission = false
        get() = if (this is RealmObjectProxy) `realmGet$isSystemPermission`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$isSystemPermission`(value) else field = value }

    var title: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$title`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$title`(value) else field = value }

    var message: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$message`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$message`(value) else field = value }

    var accept: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$accept`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$accept`(value) else field = value }

    var refute: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$refute`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$refute`(value) else field = value }

    var next: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$next`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$next`(value) else field = value }

    var brandColour: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$brandColour`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$brandColour`(value) else field = value }

    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: Long) { id = value }
    override fun `realmGet$typeString`() = typeString
    override fun `realmSet$typeString`(value: String) { typeString = value }
    override fun `realmGet$isSystemPermission`() = isSystemPermission
    override fun `realmSet$isSystemPermission`(value: Boolean) { isSystemPermission = value }
    override fun `realmGet$title`() = title
    override fun `realmSet$title`(value: String) { title = value }
    override fun `realmGet$message`() = message
    override fun `realmSet$message`(value: String) { message = value }
    override fun `realmGet$accept`() = accept
    override fun `realmSet$accept`(value: String) { accept = value }
    override fun `realmGet$refute`() = refute
    override fun `realmSet$refute`(value: String) { refute = value }
    override fun `realmGet$next`() = next
    override fun `realmSet$next`(value: String) { next = value }
    override fun `realmGet$brandColour`() = brandColour
    override fun `realmSet$brandColour`(value: String) { brandColour = value }

    var type: ConsentType
        get() {
            return ConsentType.from(typeString)
        }
        set(value) {
            typeString = value.name
        }

    // System permissions may be refused fewer times before giving up.
    val maxRefuseCount: Int
        get() = if (isSystemPermission) 2 else 3

    override fun toString(): String {
        return "{id: $id, " +
                "type: $type, " +
                "maxRefuseCount: $maxRefuseCount, " +
                "isSystemPermission: $isSystemPermission, " +
                "accept = $accept, " +
                "refute = $refute, " +
                "next = $next}"
    }

    companion object {
        fun fromServerJson(json: JSONObject): ConsentModel {
            // A fresh instance supplies each fallback, so defaults live only in the property
            // initialisers.
            val default = ConsentModel()

            return ConsentModel().also {
                it.id = json.optLong(ServerKeys.ID, default.id)
                // The server sends ConsentType.value, while typeString keeps the enum name.
                it.type = ConsentType.fromValue(json.optString(ServerKeys.TYPE, default.type.value))
                it.isSystemPermission = json.optBoolean(ServerKeys.IS_SYSTEM_PERMISSION, default.isSystemPermission)
                it.title = json.optString(ServerKeys.TITLE, default.title)
                it.message = json.optString(ServerKeys.MESSAGE, default.message)
                it.accept = json.optString(ServerKeys.ACCEPT, default.accept)
                it.refute = json.optString(ServerKeys.REFUTE, default.refute)
                it.next = json.optString(ServerKeys.NEXT, default.next)
                // Null-safe read, since optString would turn a JSON null into the text "null".
                it.brandColour = json.getNullSafeString(ServerKeys.BRAND_COLOUR, default.brandColour)
            }
        }
    }
}
