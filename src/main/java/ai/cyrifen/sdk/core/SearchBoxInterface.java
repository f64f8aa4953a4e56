/*
 * Contract for testing whether a CyrifenGeofence falls within a search area; SearchBoxFactory
 * picks the implementation.
 */
package ai.cyrifen.sdk.core;

public interface SearchBoxInterface {

    boolean isWithinRange(CyrifenGeofence cyrifenGeofence);

}
