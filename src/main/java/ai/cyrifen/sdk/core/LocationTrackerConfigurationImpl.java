/*
 * Holds the endpoint list that location tracking posts to, built through a small builder that
 * passes the list on. The list the builder is given is kept by reference, so later changes to it
 * show through getEndpoints.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class LocationTrackerConfigurationImpl implements LocationTrackerConfigurationInterface {

    private final ArrayList<OpenLocateBasedEndpoint> endpoints;

    private LocationTrackerConfigurationImpl(Builder builder) {
        this.endpoints = builder.endpoints;
    }

    @Override
    public List<OpenLocateBasedEndpoint> getEndpoints() {
        return endpoints;
    }

    static final class Builder {

        private final ArrayList<OpenLocateBasedEndpoint> endpoints;

        Builder(Context context, ArrayList<OpenLocateBasedEndpoint> endpoints) {
            this.endpoints = endpoints;
        }

        LocationTrackerConfigurationInterface build() {
            return new LocationTrackerConfigurationImpl(this);
        }
    }
}
