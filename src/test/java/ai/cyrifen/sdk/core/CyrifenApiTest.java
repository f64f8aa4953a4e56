/*
 * Checks request signing. With credentials stored through the configuration manager, getHeaders
 * must return an Authorization value equal to an HMAC-SHA256 computed here over method, content
 * type, body digest, path and X-Date. Changing only the body, or only the path, must change that
 * value.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import io.realm.Realm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyrifenApiTest {
    private static final String JSON = "application/json; charset=utf-8";

    @Test
    public void theStoredCredentialsSignMethodBodyPathAndDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RealmManager.init(context);
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            // Removes every Setting row first, so earlier tests leave no stored values behind.
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(Setting.class));
        }
        CyrifenConfigurationManager.store(new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
        MultiProcessStorage storage = MultiProcessStorage.getCyrifenStorage(context);

        String body = "{\"data\":[]}";
        Map<String, String> headers = CyrifenApi.getHeaders(storage, "POST", JSON, CyrifenApi.getEncodedRequestBody(body), "/api/2/consent");
        String date = headers.get("X-Date");
        // The X-Date the headers carry is reused in the expected value, so the check holds at any
        // clock time.
        assertEquals(authorization("POST" + JSON + md5(body) + "/api/2/consent" + date), headers.get("Authorization"));
        assertEquals(JSON, headers.get("Content-Type"));

        Map<String, String> otherBody = CyrifenApi.getHeaders(storage, "POST", JSON, CyrifenApi.getEncodedRequestBody("{\"data\":[1]}"), "/api/2/consent");
        date = otherBody.get("X-Date");
        assertEquals(authorization("POST" + JSON + md5("{\"data\":[1]}") + "/api/2/consent" + date), otherBody.get("Authorization"));
        // Signing the first body with this same date gives a different value, which shows the body
        // digest is part of what is signed.
        assertNotEquals(authorization("POST" + JSON + md5(body) + "/api/2/consent" + date), otherBody.get("Authorization"));

        Map<String, String> otherPath = CyrifenApi.getHeaders(storage, "GET", "", CyrifenApi.getEncodedRequestBody(""), "/api/2/consent/ad-1");
        date = otherPath.get("X-Date");
        // With an empty content type, the signed string has nothing between the method and the
        // digest.
        assertEquals(authorization("GET" + md5("") + "/api/2/consent/ad-1" + date), otherPath.get("Authorization"));
        assertNotEquals(authorization("GET" + md5("") + "/api/2/consent" + date), otherPath.get("Authorization"));
    }

    /**
     * Builds the header as the key id, a colon and the encoded MAC: a 32-byte HMAC-SHA256 becomes
     * 64 hex characters, then 88 base64 characters.
     */
    private static String authorization(String signed) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("demo-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return "APIAuth-HMAC-SHA256 demo-app:" + base64OfHex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String body) throws Exception {
        return base64OfHex(MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Base64 is applied to the lowercase hex text, not to the raw bytes: a 16-byte MD5 gives 32
     * hex characters, encoded as 44 base64 characters.
     */
    private static String base64OfHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }
}
