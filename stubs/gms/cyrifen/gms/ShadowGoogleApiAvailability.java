/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of GoogleApiAvailability. The device here always has Play services, so the
 * availability check answers ConnectionResult.SUCCESS.
 */
package cyrifen.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
