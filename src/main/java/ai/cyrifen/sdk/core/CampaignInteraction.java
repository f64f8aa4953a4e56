package ai.cyrifen.sdk.core;

import io.realm.RealmObject;
import io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignInteraction extends RealmObject implements JSONConvertable, ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface {

    private static final String TAG = CampaignInteraction.class.getSimpleName();
    /**
     * The pattern ends in a literal 'Z', so the formatter's zone must be UTC for that suffix to be
     * true. The fixed locale keeps the output independent of the device locale. For example,
     * timestamp 0 formats as "1970-01-01T00:00:00.000Z".
     */
    private static final SimpleDateFormat FORMAT_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);

    protected String campaign;
    protected String touchPoint;
    protected String group;
    protected long timestamp;

    {
        // Only proxy instances get a Realm context. Plain instances stay unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * JSON field names sent to the server. RealmKeys below must match the Java field names exactly
     * because they are used in Realm queries.
     */
    public static class StorageKeys {
        public final static String CAMPAIGN = "campaign";
        public final static String TOUCH_POINT = "touchpoint";
        public final static String GROUP = "group";
        public final static String TIMESTAMP = "utc_timestamp";
    }

    public static class RealmKeys {
        public final static String CAMPAIGN = "campaign";
        public final static String TOUCH_POINT = "touchPoint";
        public final static String GROUP = "group";
        public final static String TIMESTAMP = "timestamp";
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public CampaignInteraction() {
    }

    public CampaignInteraction(final String campaign, final String touchPoint, final String group) {
        // The timestamp is epoch milliseconds taken at creation.
        this(campaign, touchPoint, group, Calendar.getInstance().getTimeInMillis());
    }

    public CampaignInteraction(final String campaign, final String touchPoint, final String group, final long timestamp) {
        this.campaign = campaign;
        this.touchPoint = touchPoint;
        this.group = group;
        this.timestamp = timestamp;
    }

    public CampaignInteraction(final JSONObject fromJson) {
        //TODO if needed: implement parsing from json object
    }

    @Override
    public JSONObject toServerJson() {
        // The formatter is shared, so one interaction at a time uses it
        synchronized (FORMAT_TIMESTAMP) {
            // The zone is set before every format so that the literal 'Z' in the pattern matches the
            // output.
            FORMAT_TIMESTAMP.setTimeZone(TimeZone.getTimeZone("UTC"));

            JSONObject interactJson = new JSONObject();

            try {
                interactJson.put(StorageKeys.CAMPAIGN, campaign);
                interactJson.put(StorageKeys.TOUCH_POINT, touchPoint);
                interactJson.put(StorageKeys.GROUP, group);
                interactJson.put(StorageKeys.TIMESTAMP, FORMAT_TIMESTAMP.format(new Date(timestamp)));
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
                e.printStackTrace();
            }

            return interactJson;
        }
    }

    @Override
    public JSONObject toJson() {
        return toServerJson();
    }

    @Override
    public String realmGet$campaign() {
        return campaign;
    }

    @Override
    public void realmSet$campaign(String campaign) {
        this.campaign = campaign;
    }

    @Override
    public String realmGet$touchPoint() {
        return touchPoint;
    }

    @Override
    public void realmSet$touchPoint(String touchPoint) {
        this.touchPoint = touchPoint;
    }

    @Override
    public String realmGet$group() {
        return group;
    }

    @Override
    public void realmSet$group(String group) {
        this.group = group;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
