/*
 * Delivers either a typed result or the Volley error of a request.
 */
package ai.cyrifen.sdk.callbacks;

import com.android.volley.VolleyError;

public interface CyrifenResultCallback<T> {
    void onCompleted(T result);

    void onError(VolleyError error);
}
