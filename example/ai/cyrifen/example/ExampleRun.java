package ai.cyrifen.example;

import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.R;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cyrifen.gms.ShadowFusedLocationProviderClient;
import cyrifen.server.StandInServer;

import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example (README): the stand-in server on this machine, ExampleActivity on a device
 * played by Robolectric and the Play-services stand-in, and a user who accepts the consent dialog,
 * grants the permission and walks to the Dom tower in Utrecht, inside one of the server's
 * geofences. Prints what the activity shows, the notification and the SDK's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Applies to each waitFor call; on expiry the run goes on without failing and prints whatever
     * state was reached.
     */
    private static final long STEP_DEADLINE_MS = 30_000;

    @Test
    public void run() throws Exception {
        int port = new URL(System.getProperty("cyrifen.api.domain")).getPort();
        StandInServer server = StandInServer.start(port, StandInServer.DATA_FILE);
        try {
            // setup() takes the activity through create, start and resume, so onCreate has already
            // started the SDK.
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            ExampleActivity activity = controller.get();
            Context context = RuntimeEnvironment.getApplication();

            // The user answers what the SDK asks until tracking has started.
            ShadowActivity.PermissionsRequest[] answered = {null};
            // Each poll answers whatever is pending; answered keeps the last request handled, so
            // one request is not granted twice.
            waitFor(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("USER: accepts \"" + ((TextView) dialog.findViewById(R.id.consent_title)).getText() + "\"");
                    dialog.findViewById(R.id.consent_positive).performClick();
                }
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != answered[0]) {
                    answered[0] = request;
                    System.out.println("USER: allows " + Arrays.toString(request.requestedPermissions));
                    // Robolectric only records the request, so the grant is set on the shadow
                    // application and the result is passed to the activity by hand, with every
                    // permission granted.
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                // Stops once tracking is enabled or the start callback reported false; text()
                // redraws first so the line is current.
                return Cyrifen.isTrackingEnabled() || text(activity).startsWith("Tracking started: false");
            });

            // The device reports the user walking up to the Dom tower.
            long now = System.currentTimeMillis();
            System.out.println("DEVICE: two locations near the Dom tower");
            // The two timestamps are one minute apart, and the later one is now.
            ShadowFusedLocationProviderClient.deliver(context, Arrays.asList(
                    location(52.0890, 5.1200, now - 60_000),
                    location(52.0907, 5.1214, now)));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Ends at the first posted notification or at the deadline.
            waitFor(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());

            System.out.println("\n===== The SDK's log =====\n" + Cyrifen.getLog());
            System.out.println("\n===== What the activity shows =====\n" + text(activity));
            System.out.println("\n===== Notifications =====");
            for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
                System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            controller.pause().stop().destroy();
        } finally {
            // Runs even when a step throws, so the port is freed.
            server.stop();
        }
    }

    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Every location gets 10 metres accuracy and the given fix time.
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    private static String text(ExampleActivity activity) {
        activity.show();
        // The text view is the content frame's only child, because onCreate set it with
        // setContentView.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + STEP_DEADLINE_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the main-thread work that callbacks post; the sleep gives background
            // work, such as network replies, time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
