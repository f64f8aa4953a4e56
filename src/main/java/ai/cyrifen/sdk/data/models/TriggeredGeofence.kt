/*
 * A Realm record of one geofence event: store() builds it from a CyrifenGeofence, an event type
 * and a time, then saves it. Each property routes reads and writes to the realmGet$/realmSet$
 * methods when the instance is a RealmObjectProxy, and otherwise to its own backing field.
 */
package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.core.CyrifenGeofence
import ai.cyrifen.sdk.data.enums.GeofenceEventType
import ai.cyrifen.sdk.data.save
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface
import io.realm.internal.RealmObjectProxy

/**
 * A geofence event the tracker recorded instead of posting a notification.
 */
open class TriggeredGeofence : RealmObject(), ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface {

    /**
     * For proxy instances, realm$injectObjectContext() runs at construction, before any property
     * is read or written.
     */
    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    /** The geofence, event and time together, so one event is kept once. */
    @PrimaryKey
    var id: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$id`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$id`(value) else field = value }

    /**
     * Holds the same value as the first segment of id.
     */
    var geofenceId: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$geofenceId`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$geofenceId`(value) else field = value }

    /** The name of the GeofenceEventType. */
    var event: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$event`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$event`(value) else field = value }

    /** The time of the triggering location, in milliseconds. */
    var timestamp = 0L
        get() = if (this is RealmObjectProxy) `realmGet$timestamp`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$timestamp`(value) else field = value }

    /**
     * On a plain instance these overrides go through the property accessors, where the proxy check
     * fails, so they reach the backing fields without recursion.
     */
    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: String) { id = value }
    override fun `realmGet$geofenceId`() = geofenceId
    override fun `realmSet$geofenceId`(value: String) { geofenceId = value }
    override fun `realmGet$event`() = event
    override fun `realmSet$event`(value: String) { event = value }
    override fun `realmGet$timestamp`() = timestamp
    override fun `realmSet$timestamp`(value: Long) { timestamp = value }

    companion object {
        fun store(geofence: CyrifenGeofence, eventType: GeofenceEventType, time: Long) = TriggeredGeofence().apply {
            // For example, geofence "g1", an event type named T and time 1000 give "g1:T:1000".
            // The same three values always give the same key.
            id = "${geofence.id}:${eventType.name}:$time"
            geofenceId = geofence.id
            // This is the enum constant's name, so renaming a GeofenceEventType constant changes
            // both this value and the id of new records.
            event = eventType.name
            timestamp = time
        }.save()
    }
}
