/*
 * Holds one geofence notification's text, data, colour, repeat frequency and the weekday hour
 * ranges in which it may be shown. Instances are built from one of two server payload shapes by
 * fromServerJson or fromOnlineJson. They are stored and restored through toJson and update, which
 * use their own key names. fromServerJson turns each timings entry's weekday number and hour list
 * into TimeInterval ranges by merging consecutive hours. canShowAt and contains test a moment or
 * an hour against those ranges, and treat a null or empty list as no restriction.
 */
package ai.cyrifen.sdk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceNotification extends JSON {

    private static final String TAG = GeofenceNotification.class.getSimpleName();

    private long notificationId;
    private String data;
    private String title;
    private String message;
    private String brandColour;
    private long frequency;
    private ArrayList<TimeInterval> timeIntervals;

    public GeofenceNotification() {
    }

    public GeofenceNotification(long notificationId, String data, String title, String message,
                                String brandColour, long frequency,
                                ArrayList<TimeInterval> timeIntervals) {
        this.notificationId = notificationId;
        this.data = data;
        this.title = title;
        this.message = message;
        this.brandColour = brandColour;
        this.frequency = frequency;
        this.timeIntervals = timeIntervals;
    }

    @Override
    public void update(JSONObject json) {
        // Each key is read with the field's present value passed to load as its third argument.
        // These key names match toJson, not the server's nid and brand_color.
        notificationId = load(json, "notification_id", notificationId);
        data = load(json, "data", data);
        title = load(json, "title", title);
        message = load(json, "message", message);
        brandColour = load(json, "brand_colour", brandColour);
        frequency = load(json, "frequency", frequency);
        timeIntervals = loadObjectList(json, "time_intervals", timeIntervals, TimeInterval.class);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // If a put throws, the remaining keys are not written, and the partly filled object is
        // still returned.
        try {
            json.put("notification_id",notificationId);
            json.put("data", data);
            json.put("title", title);
            json.put("message", message);
            json.put("brand_colour", brandColour);
            json.put("frequency", frequency);
            json.put("time_intervals", toJsonObjectArray(timeIntervals));
        } catch(JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    public static GeofenceNotification fromServerJson(JSONObject jsonObject) {
        GeofenceNotification gn = new GeofenceNotification();
        // Server payloads name the id nid and the colour brand_color; load is given 0 as the nid
        // default and 1 as the frequency default.
        gn.notificationId = load(jsonObject, "nid", 0);
        gn.data = load(jsonObject, "data");
        gn.title = load(jsonObject, "title");
        gn.message = load(jsonObject, "message");
        gn.brandColour = load(jsonObject, "brand_color");
        gn.frequency = load(jsonObject, "frequency", 1);
        gn.timeIntervals = parseServerTimings(jsonObject);
        return gn;
    }

    public static GeofenceNotification fromOnlineJson(JSONObject jsonObject) {
        GeofenceNotification gn = new GeofenceNotification();
        // Here nid arrives as a string. If it does not parse as a long, the failure is only logged
        // and notificationId stays 0. Frequency and timeIntervals are never set, so they stay 0
        // and null, and canShowAt and contains then accept every time.
        try {
            gn.notificationId = Long.parseLong(load(jsonObject, "nid"));
        } catch(NumberFormatException e) {
            CyrifenLogger.log("ERROR", "Error parsing " + TAG + ".notificationID from server JSON: " + e.getMessage());
        }
        gn.data = load(jsonObject, "data");
        gn.title = load(jsonObject, "title");
        gn.message = load(jsonObject, "message");
        gn.brandColour = load(jsonObject, "brand_color", "#000000");
        // An empty colour or the literal text null is replaced by black.
        if(TextUtils.isEmpty(gn.brandColour) || "null".equals(gn.brandColour)) {
            gn.brandColour = "#000000";
        }
        return gn;
    }

    private static ArrayList<TimeInterval> parseServerTimings(JSONObject jsonObject) {
        JSONArray jsonArray = load(jsonObject, "timings", new JSONArray());
        ArrayList<TimeInterval> timeIntervals = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject timing = jsonArray.getJSONObject(i);
                // A day missing from the entry, given -1 as the default, or any day outside 1 to 7
                // drops the whole entry.
                int dayNumber = load(timing, "day", -1);
                if (dayNumber < 1 || dayNumber > 7) {
                    continue;
                }
                Day day = Day.values()[dayNumber - 1];
                ArrayList<Integer> hours = loadIntegerList(timing, "hours", new ArrayList<Integer>());
                if(hours.isEmpty()) {
                    continue;
                }
                // Sorting first lets the merge below see each run of hours in ascending order.
                Collections.sort(hours);
                // Merge consecutive hours into intervals
                int currentInterval = hours.get(0);
                int currentRawInterval = hours.get(0);
                // currentInterval holds the start of the open run and currentRawInterval its
                // latest hour. A repeated hour is ignored, the next hour extends the run, and any
                // gap closes the run. For example, hours 14, 9, 10, 10, 11, 15 sort to 9, 10, 10,
                // 11, 14, 15 and yield 9 to 11 and 14 to 15.
                for (int j = 1; j < hours.size(); j++) {
                    int currentRawHour = hours.get(j);
                    switch (currentRawHour - currentRawInterval) {
                        case 0:
                            break;
                        case 1:
                            currentRawInterval = currentRawHour;
                            break;
                        default:
                            timeIntervals.add(new TimeInterval(day, currentInterval, currentRawInterval));
                            currentInterval = currentRawHour;
                            currentRawInterval = currentRawHour;
                    }
                }
                // This adds the run still open when the loop ends; a single hour gives equal start
                // and end.
                timeIntervals.add(new TimeInterval(day, currentInterval, currentRawInterval));
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".parseServerTimings(): " + e.getMessage());
                e.printStackTrace();
            }
        }
        return timeIntervals;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getBrandColour() {
        return brandColour;
    }

    public long getFrequency() {
        return frequency;
    }

    public ArrayList<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    /**
     * Uses the device's default time zone. An interval counts only on its own weekday.
     */
    public boolean canShowAt(Date currentDate) {
        if(timeIntervals != null && timeIntervals.size() != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Calendar's week starts on SUNDAY (1), Day's on MONDAY (ordinal 0).
            Day currentDay = Day.values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
            // For example, Sunday gives (1 + 5) % 7 = 6 and Monday gives (2 + 5) % 7 = 0.
            for(TimeInterval timeInterval : timeIntervals) {
                if(timeInterval.getDay() == currentDay && timeInterval.contains(currentHour)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the hour is checked, against intervals of every weekday. A null or empty list returns
     * true.
     */
    public boolean contains(int hour) {
        if(timeIntervals != null && timeIntervals.size() != 0) {
            for(TimeInterval timeInterval : timeIntervals) {
                if(timeInterval.contains(hour)) {
                    return true;
                }
            }
        } else { // don't care about time intervals
            return true;
        }
        return false;
    }
}
