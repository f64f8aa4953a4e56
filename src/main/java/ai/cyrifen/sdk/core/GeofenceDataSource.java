/*
 * Storage contract for geofences: add, count, list all, query by bounding box or recency, look up
 * by ID, and delete all.
 */
package ai.cyrifen.sdk.core;

import java.util.List;

interface GeofenceDataSource {

    void addGeofences(List<CyrifenGeofence> geofences);

    long getNumberOfGeofences();

    List<CyrifenGeofence> getGeofences();

    List<CyrifenGeofence> getGeofencesWithinBox(LocationInterface location, CyrifenGeofenceRange box);

    List<CyrifenGeofence> getGeofencesWithinBox(SearchBox searchBox);

    List<CyrifenGeofence> getRecentGeofences(int limit);

    CyrifenGeofence getGeofenceById(String id);

    long removeGeofences();
}
