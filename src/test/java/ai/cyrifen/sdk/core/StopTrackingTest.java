/*
 * Checks that Cyrifen.stopTracking ends tracking after a consented start. The SDK flags turn off,
 * the location and activity-transition PendingIntents are gone from the Google Play services
 * shadows, and the dispatch work is cancelled. Neither a boot broadcast nor a DispatchWorker run
 * brings tracking back. Each test runs against a StandInServer opened before it and closed after
 * it, so the settings request made during the start gets an answer.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

import cyrifen.gms.ShadowActivityRecognitionClient;
import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopTrackingTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // TrackingSteps.PORT is read from the cyrifen.api.domain system property, so the server
        // listens where the SDK sends its requests.
        server = StandInServer.start(TrackingSteps.PORT, StandInServer.DATA_FILE);
    }

    @After
    public void stopServer() {
        // Stopping the server frees the port for the next test's startServer.
        server.stop();
    }

    @Test
    public void stopTrackingEndsTheUpdatesAndNothingRestartsThem() throws Exception {
        Application app = TrackingSteps.initialize();
        // startTracking clicks the consent dialog's positive button if a dialog appears, and
        // returns what the SDK called back with; the stop below is only meaningful after a
        // successful start.
        assertTrue(TrackingSteps.startTracking());

        Cyrifen.stopTracking(app);

        assertFalse(Cyrifen.isTrackingEnabled());
        assertFalse(Cyrifen.isTrackingStarted(app));
        // deliver returns false when no PendingIntent is kept, so this shows that the one
        // requested at start was removed.
        assertFalse(ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(
                TrackingSteps.location(52.3731, 4.8922, System.currentTimeMillis()))));
        assertFalse(ShadowActivityRecognitionClient.deliver(app, Collections.singletonList(new ActivityTransitionEvent(
                DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos()))));
        // get(0) reads the first work with the dispatch tag, which the start enqueued; stopping
        // must leave it CANCELLED rather than removed.
        assertEquals(WorkInfo.State.CANCELLED,
                WorkManager.getInstance(app).getWorkInfosByTag("cyrifen_dispatch_work").get().get(0).getState());

        // neither a reboot nor a dispatch run starts it again
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Idling the main looper runs whatever receivers the boot intent reached before the checks
        // go on.
        shadowOf(Looper.getMainLooper()).idle();
        // The worker runs in place on its own executor; it must still report Success, yet leave
        // tracking off.
        assertTrue(TestWorkerBuilder.from(app, DispatchWorker.class, Executors.newSingleThreadExecutor()).build().doWork()
                instanceof ListenableWorker.Result.Success);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Cyrifen.isTrackingEnabled());
        // An empty batch is enough here: only whether any PendingIntent was kept again matters.
        assertFalse(ShadowFusedLocationProviderClient.deliver(app, Collections.emptyList()));
    }
}
