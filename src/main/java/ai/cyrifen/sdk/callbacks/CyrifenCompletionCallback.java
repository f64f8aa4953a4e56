/*
 * Reports once whether an SDK operation finished successfully, as a boolean.
 */
package ai.cyrifen.sdk.callbacks;

public interface CyrifenCompletionCallback {
    void onCompleted(boolean success);
}
