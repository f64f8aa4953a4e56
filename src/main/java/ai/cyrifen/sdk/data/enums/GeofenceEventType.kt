package ai.cyrifen.sdk.data.enums

/**
 * The event a geofence is meant for, as the server names it in the geofence's type.
 */
enum class GeofenceEventType(val value: String) {
    ENTER("enter"),
    EXIT("exit"),
    DWELL("dwell");

    fun matches(type: String?): Boolean = value.equals(type, ignoreCase = true)
}
