/*
 * Declares a POST operation whose outcome is reported through separate success and failure
 * callbacks.
 */
package ai.cyrifen.sdk.core;

import java.util.Map;

interface HttpClient {

    void post(
            final String url,
            final String body,
            final Map<String, String> headers,
            final HttpClientCallback successCallback,
            final HttpClientCallback failureCallback);
}
