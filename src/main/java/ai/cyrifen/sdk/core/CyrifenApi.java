/*
 * Builds request authentication headers and holds shared network helpers. getHeaders joins the
 * method, content type, body hash, path and a UTC timestamp into one string, signs it with
 * HMAC-SHA256 using the configured secret, hex-encodes the result and then Base64-encodes that hex
 * text. getEncodedRequestBody encodes a request body in the same two steps, with an MD5 digest
 * instead of HMAC. The class also checks connectivity and supplies a shared Volley retry policy.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.constants.ApiKeys;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CyrifenApi {
    private static final String TAG = CyrifenApi.class.getSimpleName();
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Public, static and mutable, so every request that uses it shares one instance. In Volley
     * each retry adds the timeout times the multiplier, giving timeouts of 30000, 90000, 270000
     * and 810000 ms.
     */
    public static RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(Configuration.DEFAULT_TIMEOUT_MS, Configuration.DEFAULT_MAX_RETRIES, Configuration.DEFAULT_BACKOFF_MULTIPLIER);

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise reports whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Returns an empty map when storage is null or the secret is empty. Apart from that null
     * check, the storage argument is not used. Null string arguments become the literal text
     * "null" in the base string.
     */
    public static Map<String, String> getHeaders(MultiProcessStorage multiprocessStorage, String requestMethod, String contentType, String contentMd5, String path) {

        Map<String, String> headers = new HashMap<>();

        if (multiprocessStorage == null) {
            return headers;
        }

        String app_secret = CyrifenConfigurationManager.getPassword();
        if (TextUtils.isEmpty(app_secret)) {
            return headers;
        }

        // A new formatter is built on each call and fixed to UTC, with milliseconds and a literal
        // Z. The exact text it produces is both signed and sent as X-Date.
        SimpleDateFormat authXDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        authXDateFormat.setTimeZone(UTC);
        Calendar cal = Calendar.getInstance(UTC);
        String xDate = authXDateFormat.format(cal.getTime());

        // The parts are joined with no separators, in a fixed order. The receiving side has to
        // rebuild the same string to check the signature, so the order and the format matter.
        String baseSignature = requestMethod + contentType + contentMd5 + path + xDate;

        try {
            String stringHash = getSignatureHash(app_secret, baseSignature);

            // Base64-encodes the UTF-8 bytes of the hex text, not the raw digest: 32 HMAC bytes
            // become 64 hex characters, which become 88 Base64 characters.
            String signature = encodeByteArray(stringHash);
            // The header value takes the form "APIAuth-HMAC-SHA256 <username>:<signature>".
            String auth = Configuration.AUTH_HEADER_NAME + " ";
            auth += CyrifenConfigurationManager.getUsername();
            auth += ":" + signature;

            if (!auth.isEmpty()) {
                headers.put(ApiKeys.Header.AUTHORIZATON, auth);
                headers.put(ApiKeys.Header.X_DATE, xDate);

                // The content type is always part of the signature, even when it is empty, but the
                // header is only sent when it is non-empty.
                if (!TextUtils.isEmpty(contentType)) {
                    headers.put(ApiKeys.Header.CONTENT_TYPE, contentType);
                }
            }
        }

        catch (NoSuchAlgorithmException posibleNoSpecificCryptographyAlgorithm) {
            // Headers are only added after signing succeeds, so both failure paths return an empty
            // map.
            CyrifenLogger.log("ERROR", "NoSuchAlgorithmException: " + posibleNoSpecificCryptographyAlgorithm.getMessage());
            CyrifenLogger.log("WARNING", "getHeaders(" + path + ") could not get HMAC SHA256 instance");
        }

        catch (InvalidKeyException problemWithSecretKey) {
            CyrifenLogger.log("ERROR", "InvalidKeyException: " + problemWithSecretKey.getMessage());
            CyrifenLogger.log("WARNING","getHeaders(" + path + ") could not get key spec for authorization header");
        }

        return headers;
    }

    @NonNull
    static String getSignatureHash(String app_secret, String baseSignature) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac hasher = Mac.getInstance("HmacSHA256");
        final SecretKeySpec signingKey = new SecretKeySpec(app_secret.getBytes(), "HmacSHA256");
        hasher.init(signingKey);

        byte[] hash = hasher.doFinal(baseSignature.getBytes());
        return printHexBinary(hash);
    }

    /**
     * The 16-byte MD5 becomes 32 hex characters, which become 44 Base64 characters.
     */
    public static String getEncodedRequestBody(@NonNull String requestBody) {
        return encodeByteArray(getRequestBodyHash(requestBody));
    }

    static String getRequestBodyHash(@NonNull String requestBody) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            CyrifenLogger.log("ERROR", "NoSuchAlgorithmException: " + e.getMessage());
            CyrifenLogger.log("WARNING", TAG + ".getRequestBodyHash(): MD5 is not supported on this device");
            // Logs the failure and returns an empty hash instead of throwing.
            return "";
        }

        // A null body is hashed as empty input. Non-null bodies use the platform default charset.
        digest.update(requestBody == null ? "".getBytes() : requestBody.getBytes());
        byte[] hash = digest.digest();

        return printHexBinary(hash).toLowerCase();
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. Masking before the shift stops
     * sign extension, so the byte -1 (0xFF) gives "ff" and 0x3A gives "3a".
     */
    private static String printHexBinary(byte[] binary) {
        int len = binary.length;
        StringBuilder sb = new StringBuilder(len << 1);
        for (byte b : binary) {
            sb.append(Character.forDigit((b & 0xF0) >> 4, 16));
            sb.append(Character.forDigit((b & 0x0F), 16));
        }
        return sb.toString();
    }

    static String encodeByteArray(String input) {
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);

        // NO_WRAP leaves out line breaks, which keeps the value usable as a single header line.
        byte[] encoding = Base64.encode(bytes, Base64.NO_WRAP);
        return new String(encoding, StandardCharsets.UTF_8);
    }
}
