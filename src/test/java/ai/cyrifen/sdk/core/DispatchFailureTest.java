/*
 * Checks that an upload which cannot reach the server loses nothing. One stored location survives
 * a dispatch run while the server is down. The next run, with the server back, sends both the kept
 * location and a new one, then empties the store.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchFailureTest {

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
    public void locationsTheServerDidNotTakeAreKeptAndGoWithTheNextUpload() throws Exception {
        Application app = TrackingSteps.initialize();
        assertTrue(TrackingSteps.startTracking());
        long now = System.currentTimeMillis();
        ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(TrackingSteps.location(52.3731, 4.8922, now - 60000)));
        // Waits until the location is stored before the server goes down, so the failed upload has
        // something to keep.
        TrackingSteps.idleUntil(() -> TrackingSteps.locations(app).getNumberOfLocations() == 1);

        // With the server stopped the dispatch request cannot succeed; a count still at 1
        // afterwards shows the location was not purged.
        server.stop();
        TrackingSteps.runPeriodicWork(app, "cyrifen_dispatch_work");
        assertEquals(1, TrackingSteps.locations(app).getNumberOfLocations());

        // A new server on the same port with the same data file stands for the server coming back.
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
        ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(TrackingSteps.location(52.3676, 4.9041, now)));
        TrackingSteps.idleUntil(() -> TrackingSteps.locations(app).getNumberOfLocations() == 2);
        TrackingSteps.runPeriodicWork(app, "cyrifen_dispatch_work");

        // 2 is the location kept from the failed run plus the new one, both sent by this single
        // run.
        assertEquals(2, server.locations(TrackingSteps.AD_ID).size());
        assertEquals(0, TrackingSteps.locations(app).getNumberOfLocations());
    }
}
