package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.R;
import ai.cyrifen.sdk.data.ExtensionsKt;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.RealmManager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cyrifen.gms.ShadowAdvertisingIdClient;

/**
 * What the tracking tests share: a device that granted every permission, with WorkManager run in
 * place; the SDK initialised and started as the app does, the user accepting the GDPR dialog; or
 * the state a run before a restart of the process left behind.
 */
final class TrackingSteps {

    static final String AD_ID = "3f8a5c1e-7b2d-4e9a-9c61-0d5b8e2f4a17";
    /** The port of the stand-in server: where surefire points the SDK. */
    static final int PORT = java.net.URI.create(System.getProperty("cyrifen.api.domain")).getPort();

    private TrackingSteps() {
    }

    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowAdvertisingIdClient.setAdvertisingId(AD_ID, false);
        return app;
    }

    private static CyrifenConfiguration configuration() {
        return new CyrifenConfiguration().withCredentials("demo-app", "demo-secret")
                .withFeatures(CyrifenFeature.GDPR_CONSENT, CyrifenFeature.LOCATION_PERMISSION);
    }

    static Application initialize() {
        Application app = device();
        Cyrifen.initialize(app, configuration());
        Cyrifen.setLanguage("en");
        return app;
    }

    /** startTracking with the GDPR dialog accepted; what it called back with. */
    static boolean startTracking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> started = new AtomicReference<>();
        Cyrifen.startTracking(activity, started::set);
        idleUntil(() -> started.get() != null || ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.findViewById(R.id.consent_positive).performClick();
        }
        idleUntil(() -> started.get() != null);
        return started.get();
    }

    /** What a run that accepted every consent left stored when its process ended: a start requested, or stopped. */
    static Application previousRun(boolean startRequested) {
        Application app = device();
        RealmManager.init(app);
        CyrifenConfigurationManager.store(configuration());
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.setAdId(AD_ID);
        state.setAdIdTrackingAllowed(true);
        state.accept(ConsentType.GDPR, ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION);
        state.setStartRequested(startRequested);
        ExtensionsKt.save(state);
        return app;
    }

    static Location location(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    static LocationDataSource locations(Application app) {
        return new CyrifenDatabase(DatabaseHelper.getInstance(app));
    }

    /** Runs the periodic work with this tag as WorkManager does once its period is over. */
    static void runPeriodicWork(Application app, String tag) throws Exception {
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().get(0);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        driver.setAllConstraintsMet(work.getId());
        driver.setPeriodDelayMet(work.getId());
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
