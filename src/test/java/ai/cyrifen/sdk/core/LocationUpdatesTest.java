package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;
import android.location.Location;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The SDK's requests go to TrackingSteps.PORT, so the server has to listen there before
        // the SDK starts.
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aBatchIsStoredHandedToTheCallbackAndTheNewerIsTheLastLocation() {
        Application app = TrackingSteps.initialize();
        // A batch is delivered only after tracking has started.
        assertTrue(TrackingSteps.startTracking());
        // A concurrent list, because idleUntil polls it while the callback adds batches.
        List<List<Location>> batches = new CopyOnWriteArrayList<>();
        Cyrifen.setOnLocationUpdateCallback(batches::add);
        long now = System.currentTimeMillis();

        // The older fix comes first in the batch: now - 60000, then now.
        assertTrue(ShadowFusedLocationProviderClient.deliver(app, Arrays.asList(
                TrackingSteps.location(52.3731, 4.8922, now - 60000), TrackingSteps.location(52.3676, 4.9041, now))));
        TrackingSteps.idleUntil(() -> !batches.isEmpty());

        assertEquals(2, batches.get(0).size());
        // getSince(0) returns everything stored after time 0; the checks below expect the older
        // fix at index 0.
        List<LocationInterface> stored = TrackingSteps.locations(app).getSince(0);
        assertEquals(2, stored.size());
        assertEquals(52.3731, stored.get(0).getLocationInfo().getLatitude(), 1e-9);
        assertEquals(52.3676, stored.get(1).getLocationInfo().getLatitude(), 1e-9);
        assertEquals(TrackingSteps.AD_ID, stored.get(1).getAdvertisingInfo().getId());
        // The last location keeps whole seconds: now = 125_999 ms gives 125.
        assertEquals(now / 1000, Cyrifen.getLastLocation().getLocationInfo().getTimeStampSecs());
    }
}
