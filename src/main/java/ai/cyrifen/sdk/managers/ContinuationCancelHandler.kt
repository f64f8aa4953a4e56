/*
 * When invoked with an optional cause, logs it and cancels the wrapped version-check request.
 */
package ai.cyrifen.sdk.managers

import android.util.Log

internal class ContinuationCancelHandler(private val request: ContinuationVersionCheckRequest) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        Log.d("ROBIN", "onCancel()", it)
        request.cancel()
    }
}
