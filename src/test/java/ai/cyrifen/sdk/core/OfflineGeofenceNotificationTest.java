/*
 * Covers geofence notifications without a network. Before the SDK starts, the Neude's notification
 * definition (nid 103) is changed so that today it may only show at one hour two hours from now,
 * and at any hour on the other weekdays. After the sync, the stored definitions are loaded and the
 * connectivity shadow reports no active network. At the Dom tower the stored definition is shown
 * at once and recorded as an interaction. At the Neude nothing is shown, and a
 * GeofencesNotificationPlanner work is planned instead. Once the network is restored and that work
 * runs, the Neude's notification appears and its trigger reaches the server.
 */
package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.AD_ID;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.deliver;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.location;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.offMainThread;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.served;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 16 and 21 without a network: a geofence's stored notification definition is shown when its
 * weekday and hours allow it, and recorded as an offline interaction; otherwise GeofencesNotificationPlanner
 * shows the notification once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineGeofenceNotificationTest {

    /**
     * Stays null if startServer throws.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void offlineAStoredDefinitionShowsInItsHoursAndOtherwiseThePlannerShowsItLater() throws Exception {
        // The Neude's notification may only show two hours from now today, and at any hour on the other days
        int later = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // ISO weekday, 1 for Monday up to 7 for Sunday, which matches the day loop below.
        int today = LocalDate.now().getDayOfWeek().getValue();
        server = startServer(data -> {
            JSONArray definitions = data.getJSONObject("notifications").getJSONArray("en");
            for (int i = 0; i < definitions.length(); i++) {
                // Only the Neude's definition is changed; definition 101 keeps the timings from
                // the data file.
                if (definitions.getJSONObject(i).getLong("nid") == 103) {
                    JSONArray timings = new JSONArray();
                    for (int day = 1; day <= 7; day++) {
                        JSONArray hours = new JSONArray();
                        for (int hour = 0; hour < 24; hour++) {
                            // On today's entry only the later hour is kept. At hour 23, for
                            // example, later is (23 + 2) % 24 = 1, so today allows [1] and each
                            // other day allows 0 through 23. Even with the wrap, the current hour
                            // is never allowed today.
                            if (day != today || hour == later) {
                                hours.put(hour);
                            }
                        }
                        timings.put(new JSONObject().put("day", day).put("hours", hours));
                    }
                    definitions.getJSONObject(i).put("timings", timings);
                }
            }
        });
        // No features are passed, so geofence events lead to notifications and not to tracker
        // records.
        initialiseSdk();
        assertTrue(sync());
        // The await below waits until both definitions, 101 and 103, are stored, because the
        // offline path can only show stored definitions.
        GeofenceNotificationManager.start();
        await("the stored definitions", () -> GeofenceNotificationManager.getNotifications(new Long[]{101L, 103L}).size() == 2);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what makes the SDK treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        long now = System.currentTimeMillis();
        // The Dom tower's stored definition is allowed now, so it shows without the server.
        deliver(location(52.0907, 5.1214, now)); // at the Dom tower
        await("the stored notification", () -> shadowOf(notifications).size() == 1);
        assertEquals("Welcome near the Dom tower", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        await("the offline interaction", () -> served(server, "POST /api/2/consumers/" + AD_ID + "/interact") == 1);
        // The touchpoint is built from the definition id, 101.
        assertEquals("_notification_101_", server.interactions(AD_ID).get(0).getString("touchpoint"));
        assertEquals("_default_", server.interactions(AD_ID).get(0).getString("group"));

        deliver(location(52.0933, 5.1186, now + 60_000)); // at the Neude
        // work() fails unless exactly one work carries the planner's class name as its tag, which
        // shows the Neude's notification was planned.
        UUID planned = work(GeofencesNotificationPlanner.class.getName()).getId();
        // Still only the Dom tower's notification: the current hour is excluded for the Neude
        // today.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(server.triggers(AD_ID).isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        offMainThread(() -> {
            // With the synchronous executor, the planner runs on the calling thread and waits for
            // a Volley result that only the main looper delivers. It therefore runs off the main
            // thread while offMainThread idles the looper.
            WorkManagerTestInitHelper.getTestDriver(app()).setAllConstraintsMet(planned);
            return null;
        });
        await("the planned notification", () -> shadowOf(notifications).size() == 2);
        // The trigger is sent once the planned notification is shown online.
        assertEquals("neude", server.triggers(AD_ID).get(0).getString("geofence_id"));
    }
}
