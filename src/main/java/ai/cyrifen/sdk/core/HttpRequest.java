package ai.cyrifen.sdk.core;

import java.util.Map;

/**
 * A request that an HttpClient sends.
 */
class HttpRequest {

    private final HttpMethodType method;
    private final String url;
    private final String body;
    private final Map<String, String> headers;

    HttpRequest(HttpMethodType method, String url, String body, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
    }

    HttpMethodType getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
