/*
 * Sets up a run that requested a start and then ended, then calls startTrackingRestarter to plan
 * the restart work. The test runs that periodic work by its name, waits until tracking is enabled,
 * and then checks that the shadow fused provider accepts a delivery.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A process started for the restart work that a run which requested a start planned. */
@RunWith(RobolectricTestRunner.class)
public class RestartWorkerTest {

    private StandInServer server;
    private Application app;

    @Before
    public void processEndedAfterAStart() throws Exception {
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
        // true marks the earlier run as having requested a start, which is the condition the
        // restart work acts on.
        app = TrackingSteps.previousRun(true);
        TrackingRestarter.startTrackingRestarter(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theRestartWorkRestartsTracking() throws Exception {
        // Runs the periodic work planned under this unique name.
        TrackingSteps.runPeriodicWork(app, "cyrifen_restart_tracking");

        TrackingSteps.idleUntil(Cyrifen::isTrackingEnabled);
        // An empty batch is enough; the check is that delivery succeeds once tracking is back.
        assertTrue(ShadowFusedLocationProviderClient.deliver(app, Collections.emptyList()));
    }
}
