/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of AdvertisingIdClient. getAdvertisingIdInfo gives the device's advertising
 * id and limit-ad-tracking flag: by default a random UUID fixed for the run, tracking not limited.
 *
 * A run sets them with  ShadowAdvertisingIdClient.setAdvertisingId(String id, boolean limitAdTracking);
 * each test starts again from the run's default.
 */
package cyrifen.gms;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(value = AdvertisingIdClient.class, isInAndroidSdk = false)
public class ShadowAdvertisingIdClient {
    private static final String RUN_ID = UUID.randomUUID().toString();

    private static volatile AdvertisingIdClient.Info info = new AdvertisingIdClient.Info(RUN_ID, false);

    public static void setAdvertisingId(String id, boolean limitAdTracking) {
        Device.enter();
        info = new AdvertisingIdClient.Info(id, limitAdTracking);
    }

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        Device.enter();
        return info;
    }

    static void reset() {
        info = new AdvertisingIdClient.Info(RUN_ID, false);
    }
}
