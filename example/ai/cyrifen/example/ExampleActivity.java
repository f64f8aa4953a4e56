/*
 * Shows an app screen that sets up WorkManager, starts the SDK with credentials and two features,
 * and turns the SDK's results into one text view. onCreate registers the location callback and
 * starts tracking, and once tracking reports, it asks for segments. Every callback stores its
 * piece in a field and calls show(). show() rebuilds the whole text from those fields and from the
 * SDK's current state, so the order in which answers arrive does not matter.
 */
package ai.cyrifen.example;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.callbacks.CyrifenResultCallback;
import ai.cyrifen.sdk.core.CyrifenGeofence;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.CyrifenManager;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

/**
 * The host app's part of the example: an app's screen that starts the SDK and shows what came
 * back. The credentials are those of the stand-in server's data file (stubs/server/data.json).
 */
public class ExampleActivity extends Activity {

    static final String USERNAME = "demo-app";
    static final String SECRET = "demo-secret";

    private TextView status;
    /**
     * Null until startTracking's callback runs; show() prints null as waiting.
     */
    private Boolean started;
    private String lastUpdate = "";
    private String segments = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);

        // What an app's start-up does once per process: set up WorkManager, which the SDK plans its
        // work with.
        try {
            WorkManager.getInstance(getApplicationContext());
        } catch (IllegalStateException notYetInitialised) {
            WorkManager.initialize(getApplicationContext(), new Configuration.Builder().build());
        }

        Cyrifen.initialize(this, new CyrifenConfiguration()
                .withCredentials(USERNAME, SECRET)
                .withFeatures(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION));
        Cyrifen.setOnLocationUpdateCallback(this::onLocationsUpdated);
        // Segments are requested only after tracking reports, whether it succeeded or not.
        Cyrifen.startTracking(this, success -> {
            started = success;
            Cyrifen.getSegments(new CyrifenResultCallback<String[]>() {
                @Override
                public void onCompleted(String[] result) {
                    segments = Arrays.toString(result);
                    show();
                }

                @Override
                public void onError(VolleyError error) {
                    segments = "error " + error;
                    show();
                }
            });
            // This show() runs before the segments answer arrives, so the text first shows the
            // start result with empty segments.
            show();
        });
        // Drawn at once, before any callback runs, so the screen first reads "Tracking started:
        // waiting".
        show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK asked for the permissions; it continues once it has the answer.
        CyrifenManager.INSTANCE.onRequestPermissionResult(requestCode, permissions, grantResults, this);
    }

    private void onLocationsUpdated(List<Location> locations) {
        // The update is applied on the UI thread, where the text view is changed.
        runOnUiThread(() -> {
            // For the two locations ExampleRun delivers, this gives "2 location(s), the last at
            // 52.0907, 5.1214".
            lastUpdate = locations.size() + " location(s), the last at " + locations.get(locations.size() - 1).getLatitude()
                    + ", " + locations.get(locations.size() - 1).getLongitude();
            show();
        });
    }

    /**
     * ExampleRun calls this to refresh the text before reading it.
     */
    void show() {
        StringBuilder text = new StringBuilder();
        text.append("Tracking started: ").append(started == null ? "waiting" : started).append('\n');
        text.append("Tracking enabled: ").append(Cyrifen.isTrackingEnabled()).append('\n');
        text.append("Segments: ").append(segments).append('\n');
        text.append("Location update: ").append(lastUpdate).append('\n');
        text.append("Last location: ").append(Cyrifen.getLastLocation() == null ? "none" : Cyrifen.getLastLocation().getJson()).append('\n');
        text.append("Current geofences:");
        for (CyrifenGeofence geofence : Cyrifen.getCurrentGeofences()) {
            text.append("\n  ").append(geofence.getLogString());
        }
        status.setText(text);
    }
}
