package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface
import io.realm.internal.RealmObjectProxy
import kotlin.jvm.JvmField
import org.json.JSONObject

/**
 * This class represents a consent.
 *
 * A consent represents the request to opt in for a specific power of the [ConsentType].
 */
open class ConsentModel: RealmObject(), ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface {

    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /**
     * The ID of the Consent model.
     *
     * Note: this is a special parameter; usually this value is [Long.MIN_VALUE].
     * In case of the model is fetched from server, this value is overwritten by the server id value.
     */
    @PrimaryKey
    var id: Long = Long.MIN_VALUE
        get() = if (this is RealmObjectProxy) `realmGet$id`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$id`(value) else field = value }
    /**
     * This parameter is the type of the consent.
     *
     * @see type
     */
    private var typeString: String = ConsentType.UNKNOWN.name
        get() = if (this is RealmObjectProxy) `realmGet$typeString`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$typeString`(value) else field = value }
    /**
     * This is the [ConsentType] of the consent.
     *
     * @see typeString
     */
    var type: ConsentType
        get() = ConsentType.from(typeString)
        set(value) {
            // Only the enum name is persisted. Reading [type] maps it back through
            // ConsentType.from.
            typeString = value.name
        }
    /**
     * This parameter states if the current [type] requires the user to give consent from the system's OS.
     */
    var isSystemPermission: Boolean = false
        get() = if (this is RealmObjectProxy) `realmGet$isSystemPermission`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$isSystemPermission`(value) else field = value }
    /**
     * This method is a computed getter. It define how many times an user can refute a [type].
     *
     * A [type] that [isSystemPermission] can be refused 2 times, any other 3 times.
     *
     * @see type
     */
    val maxRefuseCount: Int
        get() = if (isSystemPermission) 2 else 3
    /**
     * This parameter defines the title of the alert that needs to be shown when the user must be asked a [type].
     */
    var title: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$title`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$title`(value) else field = value }
    /**
     * This parameter defines the message of the alert that needs to be shown when the user must be asked a [type].
     */
    var message: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$message`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$message`(value) else field = value }
    /**
     * This parameter defines the text for `ACCEPT` button which is the button that allows the process to go forward.
     */
    var accept: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$accept`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$accept`(value) else field = value }
    /**
     * This parameter defined the text for the `REFUTE` button, which is the button that stops the process.
     */
    var refute: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$refute`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$refute`(value) else field = value }
    /**
     * This parameter defined the text for the `NEXT` button, which is the button that confirms the info displayed
     * in the current screen.
     */
    var next: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$next`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$next`(value) else field = value }
    /**
     * This parameter defines the accented brand color.
     */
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
    
    /**
     * These are the Realm field names, and each must equal its property name. For example,
     * TYPE_STRING names the private backing field, not [type].
     */
    object RealmColumns {
        @JvmField
        val _TABLE = "ConsentModel"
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
	
	/**
	 * These are the JSON keys of the server payload. Some differ from the Realm names, for example
	 * brand_color against brandColour.
	 */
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
	
	override fun toString(): String {
		return "{" +
				"id: $id, " +
				"type: $type, " +
				"maxRefuseCount: $maxRefuseCount, " +
				"isSystemPermission: $isSystemPermission, " +
				"accept = $accept, " +
				"refute = $refute, " +
				"next = $next" +
				"}"
	}
	
	companion object {
		/**
		 * Every field falls back to its default when its key is missing. A payload without an id
		 * therefore keeps Long.MIN_VALUE as the primary key.
		 */
		fun fromServerJson(json: JSONObject): ConsentModel {
			return ConsentModel().apply {
				this.id = json.optLong(ServerKeys.ID, this.id)
				// The server sends the type's value, which is read through fromValue, while
				// typeString stores the enum name.
				this.type = ConsentType.fromValue(json.optString(ServerKeys.TYPE, this.type.value))
				this.isSystemPermission = json.optBoolean(ServerKeys.IS_SYSTEM_PERMISSION, this.isSystemPermission)
				
				this.title      = json.optString(ServerKeys.TITLE, this.title)
				this.message    = json.optString(ServerKeys.MESSAGE, this.message)
				this.accept     = json.optString(ServerKeys.ACCEPT, this.accept)
				this.refute     = json.optString(ServerKeys.REFUTE, this.refute)
				this.next       = json.optString(ServerKeys.NEXT, this.next)
				this.brandColour = json.getNullSafeString(ServerKeys.BRAND_COLOUR, this.brandColour)
			}
		}
	}
}
