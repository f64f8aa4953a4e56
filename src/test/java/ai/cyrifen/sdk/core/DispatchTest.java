/*
 * Follows stored locations through the dispatch work. Two fused locations are stored, and the
 * periodic dispatch work posts them to the track endpoint. The server's copy is checked for order,
 * coordinates and time unit, and the local store must be empty afterwards. A dispatcher set up
 * directly must also report its work as scheduled.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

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
    public void theDispatchWorkPostsTheStoredLocationsToTheTrackEndpointAndPurgesThem() throws Exception {
        Application app = TrackingSteps.initialize();
        assertTrue(TrackingSteps.startTracking());
        long now = System.currentTimeMillis();
        ShadowFusedLocationProviderClient.deliver(app, Arrays.asList(
                TrackingSteps.location(52.3731, 4.8922, now - 60000), TrackingSteps.location(52.3676, 4.9041, now)));
        TrackingSteps.idleUntil(() -> TrackingSteps.locations(app).getNumberOfLocations() == 2);

        TrackingSteps.runPeriodicWork(app, "cyrifen_dispatch_work");

        assertTrue(server.requests().contains("POST /api/2/track 200"));
        List<JSONObject> uploaded = server.locations(TrackingSteps.AD_ID);
        assertEquals(2, uploaded.size());
        // The first uploaded entry carries the older location's latitude, so the upload keeps the
        // order in which locations were delivered.
        assertEquals(52.3731, uploaded.get(0).getDouble("latitude"), 1e-9);
        // Timestamps are sent as whole seconds: a fix at 90_500 ms since the epoch is sent as 90,
        // which matches now / 1000.
        assertEquals(now / 1000, uploaded.get(1).getLong("timestamp"));
        assertEquals(0, TrackingSteps.locations(app).getNumberOfLocations());

        // A dispatcher started as the location manager starts one reports its work scheduled
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.initDispatcher(app);
        // Even with a null argument, startDispatcher must answer true.
        assertTrue(dispatcher.startDispatcher(null));
    }
}
