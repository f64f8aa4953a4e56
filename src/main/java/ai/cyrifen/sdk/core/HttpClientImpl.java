package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends its requests over HttpURLConnection on the calling thread, so a callback has run when post
 * returns. A 2xx status goes to the success callback; another status, or no answer, to the failure
 * callback.
 */
class HttpClientImpl implements HttpClient {

    private static final String TAG = HttpClientImpl.class.getSimpleName();

    @Override
    public void post(String url, String body, Map<String, String> headers, HttpClientCallback successCallback, HttpClientCallback failureCallback) {
        HttpRequest request = new HttpRequest(HttpMethodType.POST, url, body, headers);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getMethod().toString());
            connection.setConnectTimeout(Configuration.DEFAULT_TIMEOUT_MS);
            connection.setReadTimeout(Configuration.DEFAULT_TIMEOUT_MS);
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int statusCode = connection.getResponseCode();
            boolean success = statusCode >= 200 && statusCode < 300;
            HttpResponse response = new HttpResponse(statusCode, read(success ? connection.getInputStream() : connection.getErrorStream()), null);
            (success ? successCallback : failureCallback).onCompletion(request, response);
        } catch (IOException e) {
            CyrifenLogger.log("ERROR", TAG + ".post(" + url + "): " + e.getMessage());
            failureCallback.onCompletion(request, new HttpResponse(0, null, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        try (InputStream stream = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
