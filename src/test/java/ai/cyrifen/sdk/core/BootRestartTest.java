/*
 * Simulates a fresh process on a device that has just booted, after an earlier run had asked for
 * tracking, and checks that the boot broadcast alone brings tracking back. The setup starts the
 * local server and prepares that earlier run. The test sends the broadcast, waits until tracking
 * is enabled, then checks the settings fetch and a location delivery.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;
import android.content.Intent;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A process started by the reboot, after a run that requested a start. */
@RunWith(RobolectricTestRunner.class)
public class BootRestartTest {

    private StandInServer server;
    private Application app;

    @Before
    public void rebootAfterAStart() throws Exception {
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
        app = TrackingSteps.previousRun(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theBootBroadcastRestartsTracking() {
        // Addressed to the app's own package, so the broadcast reaches only its receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));

        TrackingSteps.idleUntil(Cyrifen::isTrackingEnabled);
        assertTrue(server.requests().contains("GET /api/2/settings 200"));
        assertTrue(ShadowFusedLocationProviderClient.deliver(app, Collections.emptyList()));
    }
}
