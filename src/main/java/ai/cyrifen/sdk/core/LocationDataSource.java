/*
 * Storage contract for tracked locations: add one or many, read those since a timestamp, and
 * delete older ones.
 */
package ai.cyrifen.sdk.core;

import java.util.List;

interface LocationDataSource {

    void add(final LocationInterface location);

    void addAll(final List<LocationInterface> locations);

    void deleteBefore(final long timestamp);

    List<LocationInterface> getSince(final long timestamp);

    LocationInterface getLastKnownLocation();

    long getNumberOfLocations();

}
