/*
 * Declares what a location store offers: save, read since a timestamp, delete before one, get the
 * last.
 */
package ai.cyrifen.sdk.core;

import java.util.List;

interface LocationStore {
    void save(LocationInterface location);
    List<LocationInterface> getLocationsSince(long timestamp);
    void deleteBefore(long timestamp);

    LocationInterface getLast();
}
