/*
 * Receives a single boolean telling whether a processing step succeeded.
 */
package ai.cyrifen.sdk.callbacks;

public interface CyrifenProcessCallback {
    void onProcessed(boolean success);
}
