/*
 * One day's allowed notification hours, read from and written to JSON through the JSON base class
 * and tested with contains.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hours of one day in which a notification may be shown, from startHour to endHour, both
 * included.
 */
public class TimeInterval extends JSON {

    private static final String TAG = TimeInterval.class.getSimpleName();

    private Day day;
    private int startHour;
    private int endHour;

    public TimeInterval() {
    }

    public TimeInterval(Day day, int startHour, int endHour) {
        this.day = day;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public Day getDay() {
        return day;
    }

    public boolean contains(int hour) {
        // With hours 9 to 17, both 9 and 17 give true and 18 gives false; if startHour is greater
        // than endHour, no hour matches.
        return hour >= startHour && hour <= endHour;
    }

    @Override
    public void update(JSONObject json) {
        String dayName = load(json, "day");
        // A missing or null day keeps the current one; the name must be written as toJson writes
        // it, as a Day constant's name.
        day = dayName == null ? day : Day.valueOf(dayName);
        startHour = load(json, "start_hour", startHour);
        endHour = load(json, "end_hour", endHour);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null day makes put remove the key, so reading this JSON back leaves the day
            // unchanged.
            json.put("day", day == null ? null : day.name());
            json.put("start_hour", startHour);
            json.put("end_hour", endHour);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
        }
        return json;
    }
}
