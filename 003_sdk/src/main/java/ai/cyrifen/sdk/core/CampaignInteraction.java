package ai.cyrifen.sdk.core;

import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm-persisted campaign interaction. The timestamp is stored as epoch milliseconds.
 */
public class CampaignInteraction extends RealmObject implements JSONConvertable {

    private static final String TAG = CampaignInteraction.class.getSimpleName();

    public static class StorageKeys {
        public static final String CAMPAIGN = "campaign";
        public static final String TOUCH_POINT = "touchpoint";
        public static final String GROUP = "group";
        public static final String TIMESTAMP = "utc_timestamp";
    }

    /**
     * Shared by all instances. The literal 'Z' is only correct because toServerJson sets the zone
     * to UTC before formatting.
     */
    private static final SimpleDateFormat FORMAT_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);

    protected String campaign;
    protected String touchPoint;
    protected String group;
    protected long timestamp;

    /**
     * Realm needs a public no-argument constructor.
     */
    public CampaignInteraction() {

    }

    public CampaignInteraction(String campaign, String touchPoint, String group) {
        // Defaults the timestamp to the current time in milliseconds.
        this(campaign, touchPoint, group, Calendar.getInstance().getTimeInMillis());
    }

    public CampaignInteraction(String campaign, String touchPoint, String group, long timestamp) {
        this.campaign = campaign;
        this.touchPoint = touchPoint;
        this.group = group;
        this.timestamp = timestamp;
    }

    public CampaignInteraction(JSONObject json) {

    }

    @Override
    public JSONObject toServerJson() {
        // convert timestamp from system time zone to UTC
        FORMAT_TIMESTAMP.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject json = new JSONObject();
        try {
            json.put(StorageKeys.CAMPAIGN, campaign);
            json.put(StorageKeys.TOUCH_POINT, touchPoint);
            json.put(StorageKeys.GROUP, group);
            // Example: timestamp 0 becomes "1970-01-01T00:00:00.000Z".
            json.put(StorageKeys.TIMESTAMP, FORMAT_TIMESTAMP.format(new Date(timestamp)));
        } catch (JSONException e) {
            // On failure, the returned object holds only the keys put before the exception.
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
            e.printStackTrace();
        }

        return json;
    }

    /**
     * The local JSON form is the same as the server payload.
     */
    @Override
    public JSONObject toJson() {
        return toServerJson();
    }

}
