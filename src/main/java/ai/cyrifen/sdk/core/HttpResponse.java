package ai.cyrifen.sdk.core;

/**
 * The outcome of an HttpClient call: the status code (0 when no answer came) and the body, or the
 * error that stopped it.
 */
class HttpResponse {

    private final int statusCode;
    private final String body;
    private final Exception error;

    HttpResponse(int statusCode, String body, Exception error) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = error;
    }

    int getStatusCode() {
        return statusCode;
    }

    Exception getError() {
        return error;
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", body=" + body + ", error=" + error + "}";
    }
}
