/*
 * Like the boot case, but the trigger is the dispatch work. A single run of DispatchWorker, in a
 * process where tracking had been requested before, must turn tracking on again. This shows in the
 * enabled flag and in a location delivery being accepted.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;

import androidx.work.testing.TestWorkerBuilder;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A process started for the dispatch work, after a run that requested a start. */
@RunWith(RobolectricTestRunner.class)
public class DispatchRestartTest {

    private StandInServer server;
    private Application app;

    @Before
    public void processEndedAfterAStart() throws Exception {
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
        app = TrackingSteps.previousRun(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDispatchWorkRestartsTheRequestedTracking() {
        // doWork is called directly, with the builder's single-thread executor behind the worker;
        // idleUntil then waits for the restart to finish.
        TestWorkerBuilder.from(app, DispatchWorker.class, Executors.newSingleThreadExecutor()).build().doWork();

        TrackingSteps.idleUntil(Cyrifen::isTrackingEnabled);
        assertTrue(ShadowFusedLocationProviderClient.deliver(app, Collections.emptyList()));
    }
}
