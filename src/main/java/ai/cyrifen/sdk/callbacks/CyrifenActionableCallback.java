/*
 * Callback that reports completion and, separately, when action may be needed.
 */
package ai.cyrifen.sdk.callbacks;

public interface CyrifenActionableCallback extends CyrifenCompletionCallback {
    @Override
    void onCompleted(boolean success);

    void onActionPotentiallyRequired(boolean success);
}
