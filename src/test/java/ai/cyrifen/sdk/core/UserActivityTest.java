/*
 * Checks that an activity transition reported by the device is kept by the SDK and attached to the
 * next stored location. The transition goes through the activity-recognition shadow's
 * PendingIntent into UserActivityIntentService, which updates UserActivityManager. A location
 * delivered afterwards must be stored with the activity's name under its JSON activity object.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

import cyrifen.gms.ShadowActivityRecognitionClient;
import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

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
    public void aTransitionIsStoredAndGoesWithTheNextLocation() throws Exception {
        Application app = TrackingSteps.initialize();
        assertTrue(TrackingSteps.startTracking());

        // The delivery is true only because the start requested transition updates; Robolectric
        // just records the started service, so the test builds and runs it next.
        assertTrue(ShadowActivityRecognitionClient.deliver(app, Collections.singletonList(new ActivityTransitionEvent(
                DetectedActivity.ON_BICYCLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos()))));
        // the device starts the service with the result filled in
        Robolectric.buildService(UserActivityIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The loop waits until the latest activity reads on_bicycle, so that the location below is
        // stored after the transition was taken in.
        TrackingSteps.idleUntil(() -> UserActivityManager.getLatestUserActivity().toString().contains("on_bicycle"));

        ShadowFusedLocationProviderClient.deliver(app, Collections.singletonList(
                TrackingSteps.location(52.3731, 4.8922, System.currentTimeMillis())));
        // Waiting for exactly one stored location means the read below sees this location and no
        // other.
        TrackingSteps.idleUntil(() -> TrackingSteps.locations(app).getNumberOfLocations() == 1);

        // The activity is read from the stored location's JSON, showing that it was attached when
        // the location was written.
        assertEquals("on_bicycle", TrackingSteps.locations(app).getLastKnownLocation().getJson().getJSONObject("activity").getString("name"));
    }
}
