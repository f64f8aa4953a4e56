/*
 * Checks the log that records which geofence notification was shown on which day. Counts must
 * survive a round trip through JSON. An entry dated before the notification's last date, or on a
 * day that does not exist, is refused and not counted.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationLogTest {

    @Test
    public void countsSurviveTheStoredJsonForm() {
        GeofenceNotificationLog log = new GeofenceNotificationLog();
        assertTrue(log.addNotification(7, "2026-12-15", null));
        assertTrue(log.addNotification(7, "2026-12-15", "2026-12-15"));
        assertTrue(log.addNotification(8, "2026-12-15", null));

        // Rebuilding from the JSON text means the asserts below read only what the JSON form kept.
        GeofenceNotificationLog loaded = new GeofenceNotificationLog(JSON.toJson(log));

        // Two entries for notification 7 and one for notification 8, all on one day, give 3.
        assertEquals(3, loaded.getNotificationCountForDate("2026-12-15"));
        assertEquals("2026-12-15", loaded.getMostRecentDateForNotificationId(7, "2026-12-16"));
    }

    @Test
    public void aDateBeforeTheLastOneOfTheNotificationIsRefused() {
        GeofenceNotificationLog log = new GeofenceNotificationLog();

        assertFalse(log.addNotification(7, "2026-12-14", "2026-12-15"));
        // A day 32 of a month is refused even with no earlier date to compare against.
        assertFalse(log.addNotification(7, "2026-12-32", null));
        assertEquals(0, log.getNotificationCountForDate("2026-12-14"));
    }
}
