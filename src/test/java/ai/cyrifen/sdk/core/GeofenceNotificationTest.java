/*
 * Drives one geofence entry end to end. The server's settings cap notifications at one a day, and
 * the settings and geofences are fetched. A location at a geofence must post a notification with
 * the server's title, text and colour, the icon set through Cyrifen and a tap intent carrying the
 * notification's id and data, and the entry is reported as a trigger. A second entry a minute
 * later hits the cap, so no second notification or trigger appears.
 */
package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.AD_ID;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.deliver;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.location;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import cyrifen.server.StandInServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: entering a geofence shows the notification the server has for it, with the icon the app
 * set, until the settings' maximum of notifications a day is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationTest {

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void enteringAGeofenceShowsItsNotificationWithTheAppsIconUpToTheDailyMaximum() throws Exception {
        // The cap of 1 set here is what makes the second entry fail below.
        server = startServer(data -> data.getJSONObject("settings").put("max_notifications_per_consumer", 1));
        initialiseSdk();
        AtomicReference<Boolean> settings = new AtomicReference<>();
        // start answers through the callback; the reference stays null until then, which is what
        // await polls for.
        CyrifenSettingsManager.start(settings::set);
        await("the settings", () -> settings.get() != null);
        assertTrue(sync());
        // The icon is set after the sync and before any location, so the notification built on
        // entry uses it.
        Cyrifen.setNotificationIcon(android.R.drawable.ic_dialog_map);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        long now = System.currentTimeMillis();
        deliver(location(52.0907, 5.1214, now)); // at the Dom tower
        await("the notification", () -> shadowOf(notifications).size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome near the Dom tower", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You are close to the Dom tower.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.parseColor("#1A73E8"), notification.color);
        assertEquals(android.R.drawable.ic_dialog_map, notification.getSmallIcon().getResId());
        // A tap opens the app with the notification's id and data
        assertEquals(101L, shadowOf(notification.contentIntent).getSavedIntent().getLongExtra(Cyrifen.GEOFENCE_NOTIFICATION_ID, 0));
        assertEquals("https://example.org/utrecht/dom", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(Cyrifen.GEOFENCE_NOTIFICATION_DATA));
        // The server has exactly one trigger recorded for this id, naming the geofence that was
        // entered.
        List<JSONObject> triggers = server.triggers(AD_ID);
        assertEquals(1, triggers.size());
        assertEquals("dom", triggers.get(0).getString("geofence_id"));

        // A minute later at the Neude: one notification a day is the maximum
        deliver(location(52.0933, 5.1186, now + 60_000));
        // The log mentions the geofence whether or not its notification was posted, so this waits
        // for the second entry to be handled; the next line tells which outcome happened.
        await("the Neude handled", () -> Cyrifen.getLog().contains("notification for geofence with ID neude"));
        assertTrue(Cyrifen.getLog().contains("Failed to post notification for geofence with ID neude"));
        // Still one notification and one trigger: the refused notification is not reported to the
        // server.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(1, server.triggers(AD_ID).size());
    }
}
