/*
 * Contract for dispatch scheduling: initDispatcher prepares state, startDispatcher schedules and
 * reports whether it did, and stopDispatcher cancels.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;

import android.content.Context;

public interface DispatcherInterface {
    public void initDispatcher(Context context);
    public boolean startDispatcher(CyrifenProcessCallback callback);
    public void stopDispatcher(Context context);
}
