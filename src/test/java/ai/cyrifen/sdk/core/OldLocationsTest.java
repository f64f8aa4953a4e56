/*
 * Checks that a fix older than the last stored one is still passed to the location callback but is
 * neither stored nor made the last location. The newer fix is delivered first, then one a minute
 * older, and the test waits for each batch at the callback before it checks the store.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;
import android.location.Location;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldLocationsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aLocationOlderThanTheLastOneIsHandedOnButNotStored() {
        Application app = TrackingSteps.initialize();
        assertTrue(TrackingSteps.startTracking());
        List<List<Location>> batches = new CopyOnWriteArrayList<>();
        Cyrifen.setOnLocationUpdateCallback(batches::add);
        long now = System.currentTimeMillis();

        // The newer fix comes first, so it becomes the last location and the stored reference
        // point.
        ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(TrackingSteps.location(52.3676, 4.9041, now)));
        // Waiting here keeps the two deliveries in order; otherwise the second could be handled
        // before the first.
        TrackingSteps.idleUntil(() -> batches.size() == 1);
        ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(TrackingSteps.location(52.3731, 4.8922, now - 60000)));
        // The older fix still reaches the callback, as the second batch.
        TrackingSteps.idleUntil(() -> batches.size() == 2);

        // Only the first fix was stored.
        assertEquals(1, TrackingSteps.locations(app).getNumberOfLocations());
        // The last location stays the newer fix, not the one delivered last.
        assertEquals(52.3676, Cyrifen.getLastLocation().getLocationInfo().getLatitude(), 1e-9);
    }
}
