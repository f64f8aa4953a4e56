/*
 * Two HTTP request methods, GET and POST, as an enum.
 */
package ai.cyrifen.sdk.constants;

public enum HttpMethod {
    GET, POST
}
