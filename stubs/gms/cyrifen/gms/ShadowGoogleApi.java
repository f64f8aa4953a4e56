/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of GoogleApi, the base of FusedLocationProviderClient, ActivityRecognitionClient
 * and GeofencingClient. Its real constructor queues a connection to the Play services app, which
 * this machine lacks; here a client connects to nothing, and the other shadows answer its calls.
 */
package cyrifen.gms;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApi.class, isInAndroidSdk = false)
public class ShadowGoogleApi {

    @Implementation
    protected void __constructor__(Context context, Api<?> api, Api.ApiOptions options, GoogleApi.Settings settings) {
    }
}
