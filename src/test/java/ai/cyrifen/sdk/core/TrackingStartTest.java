/*
 * Checks the start path after TrackingSteps accepts the GDPR dialog. Cyrifen.startTracking reports
 * success and the settings are fetched from the StandInServer. Location and activity-transition
 * updates are requested from the Google Play services shadows, and the dispatch, restart and
 * settings-sync works are enqueued.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cyrifen.gms.ShadowActivityRecognitionClient;
import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingStartTest {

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
    public void afterConsentTheSettingsAreFetchedUpdatesRequestedAndTheWorkPlanned() throws Exception {
        Application app = TrackingSteps.initialize();

        assertTrue(TrackingSteps.startTracking());

        assertTrue(Cyrifen.isTrackingEnabled());
        // The recorded entry compared here is a settings GET that the server answered with 200.
        assertTrue(server.requests().contains("GET /api/2/settings 200"));
        // the device holds the location and the activity-transition requests
        assertTrue(ShadowFusedLocationProviderClient.deliver(app, Collections.emptyList()));
        assertTrue(ShadowActivityRecognitionClient.deliver(app, Collections.emptyList()));
        for (String tag : new String[]{"cyrifen_dispatch_work", "cyrifen_restart_tracking", "cyrifen_sync_settings_work"}) {
            // The tag is the assertion message, so a failure names the work that was not enqueued.
            assertEquals(tag, WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosByTag(tag).get().get(0).getState());
        }
    }
}
