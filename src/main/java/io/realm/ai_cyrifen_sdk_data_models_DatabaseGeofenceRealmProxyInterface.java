package io.realm;

/**
 * One get/set pair per persisted field of DatabaseGeofence: the geofence id, its centre and its
 * radius in metres.
 */
public interface ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$radius();
    public void realmSet$radius(double value);
}
