/*
 * Lists HTTP methods, only POST so far; toString returns the method name.
 */
package ai.cyrifen.sdk.core;

enum HttpMethodType {

    POST("POST");

    private final String value;

    HttpMethodType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
