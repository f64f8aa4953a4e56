package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingRestarterTest {

    /** Settings with these location interval (s), maximum wait (ms) and restart timeout (s); the rest default. */
    private static CyrifenSettings settings(long locationInterval, long maxWaitTime, long restartTimeout) {
        return new CyrifenSettings(true, locationInterval, 60, 3600, maxWaitTime, 100, restartTimeout, 200, 3, 3, 2);
    }

    private static long plannedHours(Application app, CyrifenSettings settings) throws Exception {
        TrackingRestarter.startTrackingRestarter(settings);
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("cyrifen_restart_tracking").get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) {
                return TimeUnit.MILLISECONDS.toHours(work.getPeriodicityInfo().getRepeatIntervalMillis());
            }
        }
        throw new AssertionError("no restart work planned");
    }

    @Test
    public void theRestartIntervalIsTheTimeoutOrThriceTheLongerWaitAndAtLeastTwoHours() throws Exception {
        Application app = TrackingSteps.device();

        assertEquals(6, plannedHours(app, null));
        // a timeout no shorter than the longer of interval and wait is taken as it is
        assertEquals(5, plannedHours(app, settings(600, 3600000, 5 * 3600)));
        // a shorter one gives three times the longer of them: the wait of an hour, in milliseconds
        assertEquals(3, plannedHours(app, settings(600, 3600000, 1800)));
        // and never less than two hours
        assertEquals(2, plannedHours(app, settings(600, 300000, 0)));
    }
}
