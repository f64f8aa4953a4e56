/*
 * Callback for HttpClient.post that receives the request along with its response.
 */
package ai.cyrifen.sdk.core;

interface HttpClientCallback {

    void onCompletion(final HttpRequest request, final HttpResponse response);
}
