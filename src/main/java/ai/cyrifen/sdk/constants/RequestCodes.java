/*
 * Fixed integer codes that tag permission and notification requests so their results can be told
 * apart.
 */
package ai.cyrifen.sdk.constants;

public class RequestCodes {
    public static final int NONE = 0xffc0dc96;
    public static final int LOCATION_PERMISSIONS = 0x00004e21;
    public static final int NOTIFICATION_REQUEST_CODE = 0x011e0cb9;
    public static final int BASE_PERMISSION = 35_000;


}
