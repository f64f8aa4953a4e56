package ai.cyrifen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.core.CyrifenApi;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.CyrifenManager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.gms.ShadowAdvertisingIdClient;
import cyrifen.server.StandInServer;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the consent tests share: the stand-in server, WorkManager, the app's activity, and the
 * user's side of the consent dialogs and permission prompts. The SDK keeps its state in statics,
 * so each test class holds one flow.
 */
abstract class ConsentFlowRun {
    static final String AD_ID = "consent-ad-id";
    /** Where surefire points the SDK: http://127.0.0.1:28741. */
    static final String DOMAIN = System.getProperty("cyrifen.api.domain");

    StandInServer server;
    Application app;
    Activity activity;
    /** What the SDK handed to the app's callbacks, in order. */
    final List<Boolean> processed = new ArrayList<>();
    private int answersSeen;
    private int dialogsSeen;
    private ShadowActivity.PermissionsRequest lastPrompt;

    @Before
    public void startTheDevice() throws Exception {
        server = StandInServer.start(URI.create(DOMAIN).getPort(), StandInServer.DATA_FILE);
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowAdvertisingIdClient.setAdvertisingId(AD_ID, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** As the app starts the SDK: with the Application and the stand-in server's credentials. */
    void initialize(CyrifenFeature... features) {
        Cyrifen.initialize(app, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret").withFeatures(features));
        Cyrifen.setLanguage("en");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Not within 10 s: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the callback's next answer. */
    boolean awaitProcessed() {
        await("the callback", () -> processed.size() > answersSeen);
        return processed.get(answersSeen++);
    }

    /** Waits for the next dialog the SDK shows and presses one of its buttons. */
    void answerDialog(int buttonId) {
        await("a dialog", () -> ShadowDialog.getShownDialogs().size() > dialogsSeen);
        Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsSeen++);
        dialog.findViewById(buttonId).performClick();
    }

    /** The dialogs shown that no test answered. */
    int unansweredDialogs() {
        return ShadowDialog.getShownDialogs().size() - dialogsSeen;
    }

    /** Waits for the SDK's next permission prompt, grants it, and forwards the result as the app does. */
    void grantPermissions() {
        await("a permission prompt", () -> shadowOf(activity).getLastRequestedPermission() != lastPrompt);
        lastPrompt = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(lastPrompt.requestedPermissions);
        int[] results = new int[lastPrompt.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        CyrifenManager.INSTANCE.onRequestPermissionResult(lastPrompt.requestCode, lastPrompt.requestedPermissions, results, activity);
    }

    /** GDPR accepted, then the in-app and the background location rationale and prompts. */
    void acceptEverything() {
        answerDialog(R.id.consent_positive);
        answerDialog(R.id.consent_positive);
        grantPermissions();
        answerDialog(R.id.consent_positive);
        grantPermissions();
    }

    /** The consent of this type the server holds for AD_ID (read with its GET consent/:ad_id), or null. */
    JSONObject serverConsent(String type) {
        try {
            String path = "/api/2/consent/" + AD_ID;
            HttpURLConnection connection = (HttpURLConnection) new URL(DOMAIN + path).openConnection();
            Map<String, String> headers = CyrifenApi.getHeaders(MultiProcessStorage.getCyrifenStorage(app), "GET", "", CyrifenApi.getEncodedRequestBody(""), path);
            headers.forEach(connection::setRequestProperty);
            JSONArray consents = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; i < consents.length(); i++) {
                if (type.equals(consents.getJSONObject(i).getString("type"))) {
                    return consents.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the server holds a consent of this type in this state (1 accepted, 0 not). */
    JSONObject awaitServerConsent(String type, int state) {
        await(type + " in state " + state + " on the server", () -> {
            JSONObject consent = serverConsent(type);
            return consent != null && consent.optInt("state", -1) == state;
        });
        return serverConsent(type);
    }
}
