/*
 * Keeps one user-consent record per consent type as a Realm object and converts it to and from the
 * server's JSON form. Each stored field goes through accessors that use the Realm proxy methods
 * when the instance is a RealmObjectProxy, and plain backing fields otherwise. fromServerJson and
 * create build detached instances. The single-item and list getUploadData functions build the
 * upload payload from the ServerKeys names, and the list version wraps every item under a "data"
 * array.
 */
package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType
import ai.cyrifen.sdk.data.toInt
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface
import io.realm.internal.RealmObjectProxy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class UserConsent : RealmObject(), ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface {

    init {
        // Only proxy instances have a Realm context to inject; a plain instance keeps its values
        // in its own fields.
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /**
     * These strings match the persisted field names, so queries can name columns without literals.
     */
    object RealmColumns {
        @JvmField
        val _TABLE = "UserConsent"

        const val TYPE_STRING = "typeString"

        const val ACCEPTED = "accepted"

        const val REFUSE_COUNT = "refuseCount"

        const val VERSION = "version"
    }

    /**
     * Keys of the server JSON; local "accepted" travels as "state".
     */
    object ServerKeys {
        const val AD_ID = "ad_id"

        const val TYPE = "type"

        const val ACCEPTED = "state"

        const val REFUSE_COUNT = "refuse_count"

        const val VERSION = "version"
    }

    /**
     * The enum name is the primary key, so the store holds at most one record per consent type.
     */
    @PrimaryKey
    private var typeString = ConsentType.UNKNOWN.name
        get() = if (this is RealmObjectProxy) `realmGet$typeString`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$typeString`(value) else field = value }

    // The accessors below take other JVM names: getAccepted() and the like are declared further down.
    private var accepted = false
        @JvmName("accepted") get() = if (this is RealmObjectProxy) `realmGet$accepted`() else field
        @JvmName("accepted") set(value) { if (this is RealmObjectProxy) `realmSet$accepted`(value) else field = value }

    private var refuseCount = 0
        @JvmName("refuseCount") get() = if (this is RealmObjectProxy) `realmGet$refuseCount`() else field
        @JvmName("refuseCount") set(value) { if (this is RealmObjectProxy) `realmSet$refuseCount`(value) else field = value }

    private var version = 0L
        @JvmName("version") get() = if (this is RealmObjectProxy) `realmGet$version`() else field
        @JvmName("version") set(value) { if (this is RealmObjectProxy) `realmSet$version`(value) else field = value }

    override fun `realmGet$typeString`() = typeString
    override fun `realmSet$typeString`(value: String) { typeString = value }
    override fun `realmGet$accepted`() = accepted
    override fun `realmSet$accepted`(value: Boolean) { accepted = value }
    override fun `realmGet$refuseCount`() = refuseCount
    override fun `realmSet$refuseCount`(value: Int) { refuseCount = value }
    override fun `realmGet$version`() = version
    override fun `realmSet$version`(value: Long) { version = value }

    /**
     * The getter throws NoSuchElementException if typeString matches no ConsentType name, since
     * first has no fallback.
     */
    var type: ConsentType
        get() = ConsentType.values().first { it.name == typeString }
        set(value) {
            typeString = value.name
        }

    fun getUploadData(adId: String): JSONObject? {
        return try {
            JSONObject().apply {
                put(ServerKeys.AD_ID, adId)
                put(ServerKeys.ACCEPTED, accepted.toInt())
                put(ServerKeys.REFUSE_COUNT, refuseCount)
                // Version is written as a string, while fromServerJson reads it back with optLong.
                put(ServerKeys.VERSION, version.toString())
                put(ServerKeys.TYPE, type.value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    override fun toString(): String {
        return "{type: $type, accepted: $accepted, refuseCount: $refuseCount, version: $version}"
    }

    /**
     * These explicit accessors go through the renamed property accessors, so a proxied instance
     * still reads and writes the Realm store.
     */
    fun getAccepted(): Boolean {
        return this.accepted
    }

    fun setAccepted(accepted: Boolean) {
        this.accepted = accepted
    }

    fun getRefuseCount(): Int {
        return this.refuseCount
    }

    fun setRefuseCount(refuseCount: Int) {
        this.refuseCount = refuseCount
    }

    fun getVersion(): Long {
        return this.version
    }

    fun setVersion(version: Long) {
        this.version = version
    }

    companion object {

        fun fromServerJson(json: JSONObject): UserConsent {
            return UserConsent().apply {
                // A missing "type" key falls back to the value of the fresh instance's default,
                // UNKNOWN.
                type = ConsentType.fromValue(
                    json.optString(
                        ServerKeys.TYPE,
                        type.value
                    )
                )
                // Only the integer 1 counts as accepted; a missing key or a value such as 2 gives
                // false.
                accepted = json.optInt(ServerKeys.ACCEPTED) == 1
                // The fallbacks are the fresh instance's defaults, 0 and 0L.
                refuseCount = json.optInt(ServerKeys.REFUSE_COUNT, refuseCount)
                version = json.optLong(ServerKeys.VERSION, version)
            }
        }

        fun create(
            consentType: ConsentType,
            accepted: Boolean = false
        ): UserConsent {
            return UserConsent().apply {
                type = consentType
                this.accepted = accepted
                version = 201807L
            }
        }
    }
}

/**
 * With duplicates, only the first matching entry is returned; no match gives null.
 */
fun List<UserConsent>.find(type: ConsentType) =
    firstOrNull { it.type == type }

fun List<UserConsent>.getUploadData(adId: String?): JSONObject? {
    // Without an ad id there is no payload, and nothing is built.
    if (adId == null) {
        return null
    }
    return try {
        JSONArray().apply {
            // Item payloads keep list order, giving {"data": [item1, item2, ...]}.
            map { it.getUploadData(adId) }.forEach { put(it) }
        }.let { JSONObject().apply { put("data", it) } }
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}
