/*
 * Persists the consent flow's state as a single Realm row with a fixed key, and offers both
 * instance operations and companion shortcuts over it. Instance methods such as accept, refuse and
 * mayAsk read or change a copy in memory, creating a user consent for a type on first use; nothing
 * is stored until that copy is saved. The companion methods each call load() themselves, and those
 * that change something apply the change to that fresh copy and save it at once. Each property
 * reads the Realm row when the object is a managed proxy and its own field otherwise.
 */
package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.config.Configuration
import ai.cyrifen.sdk.constants.ConsentState
import ai.cyrifen.sdk.data.enums.ConsentFlowState
import ai.cyrifen.sdk.data.enums.ConsentType
import ai.cyrifen.sdk.data.firstOr
import ai.cyrifen.sdk.data.save
import ai.cyrifen.sdk.data.stringify
import ai.cyrifen.sdk.data.toConsentTypeMap
import ai.cyrifen.sdk.managers.RealmManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface
import io.realm.internal.RealmObjectProxy

/**
 * The state of the consent flow, kept in one row: the ad id, the consent models and the user's
 * answers, the app's own consents and where the flow is. Work on an unmanaged copy from [load]
 * and store it with save().
 */
open class ConsentManagerState : RealmObject(), ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface {

    object RealmColumns {
        const val _TABLE = "ConsentManagerState"
    }

    /**
     * Runs only for a Realm proxy; an instance built with the constructor stays unmanaged and uses
     * its own fields.
     */
    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /**
     * Every instance starts with the same key, so any copy that is saved targets the one stored
     * row.
     */
    @PrimaryKey
    private var id = ID
        get() = if (this is RealmObjectProxy) `realmGet$id`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$id`(value) else field = value }

    var forceAskConsents = false
        get() = if (this is RealmObjectProxy) `realmGet$forceAskConsents`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$forceAskConsents`(value) else field = value }

    var startRequested = false
        get() = if (this is RealmObjectProxy) `realmGet$startRequested`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$startRequested`(value) else field = value }

    var adId: String? = null
        get() = if (this is RealmObjectProxy) `realmGet$adId`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$adId`(value) else field = value }

    var adIdTrackingAllowed = false
        get() = if (this is RealmObjectProxy) `realmGet$adIdTrackingAllowed`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$adIdTrackingAllowed`(value) else field = value }

    /** Any list may be assigned; it is kept as the RealmList that Realm stores. */
    var consentModels: List<ConsentModel> = RealmList()
        get() = if (this is RealmObjectProxy) `realmGet$consentModels`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$consentModels`(value.toRealmList()) else field = value.toRealmList() }

    var shouldUploadUserConsents = false
        get() = if (this is RealmObjectProxy) `realmGet$shouldUploadUserConsents`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$shouldUploadUserConsents`(value) else field = value }

    var userConsents: List<UserConsent> = RealmList()
        get() = if (this is RealmObjectProxy) `realmGet$userConsents`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$userConsents`(value.toRealmList()) else field = value.toRealmList() }

    var lastConsentRequestTimestamp = 0L
        get() = if (this is RealmObjectProxy) `realmGet$lastConsentRequestTimestamp`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$lastConsentRequestTimestamp`(value) else field = value }

    var configuration: CyrifenConfiguration? = null
        get() = if (this is RealmObjectProxy) `realmGet$configuration`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$configuration`(value) else field = value }

    /** The app's own consents, as "GDPR:true,IN_APP_LOCATION:false". */
    var appConsentsString: String? = null
        get() = if (this is RealmObjectProxy) `realmGet$appConsentsString`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$appConsentsString`(value) else field = value }

    /** The name of the ConsentFlowState the flow is at. */
    var consentFlowStateString: String? = null
        get() = if (this is RealmObjectProxy) `realmGet$consentFlowStateString`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$consentFlowStateString`(value) else field = value }

    /**
     * These overrides satisfy the proxy interface for an unmanaged instance by going through the
     * properties, whose plain branch reads the field; a managed object uses the proxy subclass's
     * own versions instead.
     */
    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: Int) { id = value }
    override fun `realmGet$forceAskConsents`() = forceAskConsents
    override fun `realmSet$forceAskConsents`(value: Boolean) { forceAskConsents = value }
    override fun `realmGet$startRequested`() = startRequested
    override fun `realmSet$startRequested`(value: Boolean) { startRequested = value }
    override fun `realmGet$adId`() = adId
    override fun `realmSet$adId`(value: String?) { adId = value }
    override fun `realmGet$adIdTrackingAllowed`() = adIdTrackingAllowed
    override fun `realmSet$adIdTrackingAllowed`(value: Boolean) { adIdTrackingAllowed = value }
    /**
     * The cast holds because the initial value and both setters give a RealmList, through
     * toRealmList.
     */
    override fun `realmGet$consentModels`() = consentModels as RealmList<ConsentModel>
    /**
     * A null list from Realm becomes an empty one, so consentModels is never null.
     */
    override fun `realmSet$consentModels`(value: RealmList<ConsentModel>?) { consentModels = value ?: RealmList() }
    override fun `realmGet$shouldUploadUserConsents`() = shouldUploadUserConsents
    override fun `realmSet$shouldUploadUserConsents`(value: Boolean) { shouldUploadUserConsents = value }
    override fun `realmGet$userConsents`() = userConsents as RealmList<UserConsent>
    override fun `realmSet$userConsents`(value: RealmList<UserConsent>?) { userConsents = value ?: RealmList() }
    override fun `realmGet$lastConsentRequestTimestamp`() = lastConsentRequestTimestamp
    override fun `realmSet$lastConsentRequestTimestamp`(value: Long) { lastConsentRequestTimestamp = value }
    override fun `realmGet$configuration`() = configuration
    override fun `realmSet$configuration`(value: CyrifenConfiguration?) { configuration = value }
    override fun `realmGet$appConsentsString`() = appConsentsString
    override fun `realmSet$appConsentsString`(value: String?) { appConsentsString = value }
    override fun `realmGet$consentFlowStateString`() = consentFlowStateString
    override fun `realmSet$consentFlowStateString`(value: String?) { consentFlowStateString = value }

    /** Records where the flow is; save() stores it. */
    fun isAt(flowState: ConsentFlowState) {
        consentFlowStateString = flowState.name
    }

    /**
     * A type with no user consent counts as not accepted, the same as one that was refused.
     */
    fun isAccepted(type: ConsentType) = userConsents.find(type)?.getAccepted() == true

    fun check(type: ConsentType) = isAccepted(type)

    fun accept(vararg types: ConsentType) = types.forEach {
        // Creates the type's user consent if needed, so accepting a type never asked still records
        // an answer.
        userConsent(it).setAccepted(true)
    }

    /** The user said no: one more refusal counts against asking again. */
    fun refuse(vararg types: ConsentType) = types.forEach {
        userConsent(it).apply {
            setAccepted(false)
            // The count grows with each refusal and is what mayAsk compares with the model's
            // limit.
            setRefuseCount(getRefuseCount() + 1)
        }
    }

    /** Not accepted without the user being asked, so no refusal is counted. */
    fun autoRefuse(vararg types: ConsentType) = types.forEach {
        // Leaves the refusal count as it was, so mayAsk is not affected.
        userConsent(it).setAccepted(false)
    }

    /**
     * Adds the new consent through the RealmList view of userConsents, so later finds on this copy
     * see it, and calling accept or refuse twice changes one entry.
     */
    private fun userConsent(type: ConsentType) =
        userConsents.find(type) ?: UserConsent.create(type).also { `realmGet$userConsents`().add(it) }

    /** There is a model to ask with, and the user has not refused it as often as it allows. */
    fun mayAsk(type: ConsentType): Boolean {
        // Without a consent model for the type there is nothing to show, so the type is never
        // asked.
        val model = consentModels.find(type) ?: return false
        // For example, a system-permission model allows 2 refusals: with none recorded 0 < 2 and
        // the type may be asked, after one refusal 1 < 2 still holds, and after two 2 < 2 is
        // false.
        return (userConsents.find(type)?.getRefuseCount() ?: 0) < model.maxRefuseCount
    }

    /**
     * A type missing from the string, or a null string, counts as no consent.
     */
    fun hasAppConsent(type: ConsentType) = appConsentsString?.toConsentTypeMap()?.get(type) == true

    /**
     * True once more than the hiatus has passed since the last request: if asked at time T, it
     * turns true just after T plus the hiatus. The 0 that reset writes makes it true at once.
     */
    fun isValidAskConsentsTiming() =
        lastConsentRequestTimestamp < System.currentTimeMillis() - Configuration.MIN_CONSENT_REQUEST_HIATUS_IN_MILLISECONDS

    override fun toString(): String {
        return "{forceAskConsents: $forceAskConsents, startRequested: $startRequested, adId: $adId, " +
                "adIdTrackingAllowed: $adIdTrackingAllowed, shouldUploadUserConsents: $shouldUploadUserConsents, " +
                "lastConsentRequestTimestamp: $lastConsentRequestTimestamp, configuration: $configuration, " +
                "appConsents: $appConsentsString, flowState: $consentFlowStateString, " +
                "consentModels: $consentModels, userConsents: $userConsents}"
    }

    companion object {
        /** The one row's key. */
        private const val ID = 1

        /** An unmanaged copy of the stored state, or a new state when none is stored. */
        fun load(): ConsentManagerState =
            RealmManager.getCyrifenInstance().firstOr(ConsentManagerState()) { it.equalTo("id", ID) }

        /**
         * Loads, stamps and saves in one go, so a copy a caller already holds does not see the new
         * time.
         */
        fun updateConsentRequestTimestamp() = load().apply {
            lastConsentRequestTimestamp = System.currentTimeMillis()
        }.save()

        fun isConsentAccepted(type: ConsentType) = load().isAccepted(type)

        fun isStartRequested() = load().startRequested

        fun getConsentState(type: ConsentType): ConsentState {
            // No stored answer gives UNKNOWN, so unlike isAccepted this tells a type never asked
            // apart from one refused.
            val userConsent = load().userConsents.find(type) ?: return ConsentState.UNKNOWN
            return if (userConsent.getAccepted()) ConsentState.ACCEPTED else ConsentState.REFUSED
        }

        fun setAppConsent(type: ConsentType, accepted: Boolean) = load().apply {
            // Parses the stored pairs into a map, puts this type in and writes the map back; the
            // plus replaces an earlier entry of the same type. For example, "GDPR:true" with
            // (GDPR, false) then holds only GDPR as false, and a null string starts from an empty
            // map.
            appConsentsString = (appConsentsString?.toConsentTypeMap().orEmpty() + (type to accepted)).stringify()
        }.save()

        /**
         * Forgets the user's answers, the app's consents and when the user was last asked. The next
         * flow uploads the answers instead of taking the server's old ones back.
         */
        fun reset() = load().apply {
            userConsents = emptyList()
            appConsentsString = null
            lastConsentRequestTimestamp = 0L
            shouldUploadUserConsents = true
        }.save()

        /** Keeps the configuration with the state, where the consent flow reads its features. */
        fun storeConfiguration(configuration: CyrifenConfiguration) = load().apply {
            this.configuration = configuration
        }.save()

        fun getAdId() = load().adId

        /**
         * No stored ad id gives null; the Info's second argument is the limit-ad-tracking flag, so
         * the stored allowed flag is inverted.
         */
        fun getAdInfo(): AdvertisingIdClient.Info? = load().let { state ->
            state.adId?.let { AdvertisingIdClient.Info(it, !state.adIdTrackingAllowed) }
        }

        /** Like AdvertisingManager.hasValidId: an ad id, with ad tracking not limited. */
        fun hasValidAdId() = load().let { !it.adId.isNullOrEmpty() && it.adIdTrackingAllowed }
    }
}

/**
 * A RealmList is kept as it is; any other list is copied into a new RealmList, which is what lets
 * the list setters take a plain List.
 */
private fun <T> List<T>.toRealmList(): RealmList<T> = this as? RealmList<T> ?: RealmList<T>().also { it.addAll(this) }
