package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONObject

open class ConsentModel : RealmObject() {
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

    /**
     * Realm stores the enum by name; type converts to and from this string.
     */
    private var typeString: String = ConsentType.UNKNOWN.name

    var isSystemPermission = false

    var title: String = ""

    var message: String = ""

    var accept: String = ""

    var refute: String = ""

    var next: String = ""

    var brandColour: String = ""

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
