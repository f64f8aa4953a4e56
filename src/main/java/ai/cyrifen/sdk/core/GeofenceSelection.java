/*
 * Holds the inputs of one geofence selection: the current location, candidate geofences, a
 * bounding range and an iteration count, plus a duration that reads 0 until setDurationInMs is
 * called.
 */
package ai.cyrifen.sdk.core;

import java.util.List;

class GeofenceSelection {
    /**
     * The only field with a setter; it is not set by the constructor.
     */
    private long durationInMs;
    private int numIterations;
    private final LocationInterface currentLocation;
    private List<CyrifenGeofence> geofences;
    private CyrifenGeofenceRange box;

    public GeofenceSelection(LocationInterface currentLocation,
                             List<CyrifenGeofence> geofences,
                             CyrifenGeofenceRange box,
                             int numIterations) {
        this.currentLocation = currentLocation;
        this.geofences = geofences;
        this.box = box;
        this.numIterations = numIterations;
    }

    public LocationInterface getCurrentLocation() {
        return currentLocation;
    }

    public List<CyrifenGeofence> getGeofences() {
        return geofences;
    }

    public CyrifenGeofenceRange getBox() {
        return box;
    }

    public long getDurationInMs() {
        return durationInMs;
    }

    public int getNumIterations() {
        return numIterations;
    }

    public void setDurationInMs(long duration) {
        this.durationInMs = duration;
    }
}
