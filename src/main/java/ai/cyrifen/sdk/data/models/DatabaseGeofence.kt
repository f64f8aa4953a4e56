/*
 * Stores the geofences a location was found inside, and later picks out those that a new point
 * lies outside of. storeGeofences writes one row per geofence, keyed by its id. findExited reads
 * every stored row, copies the rows out of Realm and keeps those whose circle no longer contains
 * the point.
 */
package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.core.CyrifenGeofence
import ai.cyrifen.sdk.data.save
import ai.cyrifen.sdk.managers.RealmManager
import android.content.Context
import android.location.Location
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface
import io.realm.internal.RealmObjectProxy

/**
 * A geofence the device is inside of, kept so that the tracker can tell when it is left.
 */
open class DatabaseGeofence : RealmObject(), ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface {

    init {
        if (this is RealmObjectProxy) `realm$injectObjectContext`()
    }

    @PrimaryKey
    var id: String = ""
        get() = if (this is RealmObjectProxy) `realmGet$id`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$id`(value) else field = value }

    var latitude = 0.0
        get() = if (this is RealmObjectProxy) `realmGet$latitude`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$latitude`(value) else field = value }

    var longitude = 0.0
        get() = if (this is RealmObjectProxy) `realmGet$longitude`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$longitude`(value) else field = value }

    /** In metres. */
    var radius = 0.0
        get() = if (this is RealmObjectProxy) `realmGet$radius`() else field
        set(value) { if (this is RealmObjectProxy) `realmSet$radius`(value) else field = value }

    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: String) { id = value }
    override fun `realmGet$latitude`() = latitude
    override fun `realmSet$latitude`(value: Double) { latitude = value }
    override fun `realmGet$longitude`() = longitude
    override fun `realmSet$longitude`(value: Double) { longitude = value }
    override fun `realmGet$radius`() = radius
    override fun `realmSet$radius`(value: Double) { radius = value }

    /**
     * Arguments come longitude first, while Location.distanceBetween takes latitude first, so the
     * order is swapped in the call. Inside includes the edge: with a 100 m radius, a point 100 m
     * away is contained and one 100.5 m away is not.
     */
    private fun contains(longitude: Double, latitude: Double): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, distance)
        return distance[0] <= radius
    }

    companion object {
        /** Unmanaged copies of the stored geofences that do not contain this point. */
        fun findExited(longitude: Double, latitude: Double): List<DatabaseGeofence> {
            val realm = RealmManager.getCyrifenInstance()
            try {
                // copyFromRealm detaches the objects before the finally block closes the realm, so
                // the returned list stays readable afterwards; the filter runs on these copies.
                return realm.copyFromRealm(realm.where(DatabaseGeofence::class.java).findAll())
                    .filter { !it.contains(longitude, latitude) }
            } finally {
                realm.close()
            }
        }

        /** Keeps the geofences the location is inside of, each once, until the tracker sees it left. */
        fun storeGeofences(geofences: List<CyrifenGeofence>, location: Location, context: Context) {
            // Sets up RealmManager with the context before any save, since each save below goes to
            // the SDK's realm.
            RealmManager.init(context)
            geofences.forEach {
                DatabaseGeofence().apply {
                    id = it.id
                    latitude = it.latitude
                    longitude = it.longitude
                    radius = it.radius.toDouble()
                }.save()
            }
        }
    }
}
