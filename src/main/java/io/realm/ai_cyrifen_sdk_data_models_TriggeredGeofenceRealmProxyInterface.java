package io.realm;

/**
 * One get/set pair per persisted field of TriggeredGeofence: its key, the geofence id, the event
 * type and the time of the triggering location.
 */
public interface ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$geofenceId();
    public void realmSet$geofenceId(String value);
    public String realmGet$event();
    public void realmSet$event(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
}
