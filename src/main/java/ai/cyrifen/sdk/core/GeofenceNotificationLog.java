/*
 * Keeps, for each calendar day, how many times each notification id was shown. Callers can count a
 * day's notifications and find the last day a notification appeared. dateToLong turns a yyyy-MM-dd
 * key into a number whose order matches date order, so the sorted keys of LongSparseArray run
 * oldest to newest. addNotification increments a count and removes the id from the earlier day
 * that getMostRecentDateForNotificationId finds by scanning backward. update and toJson convert
 * the map to and from a JSON object whose keys are dates and whose values are arrays of nid and
 * count pairs.
 */
package ai.cyrifen.sdk.core;

import android.text.TextUtils;
import android.util.LongSparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceNotificationLog extends JSON {

    private static final String TAG = GeofenceNotificationLog.class.getSimpleName();
    /**
     * The Date overloads below format with DATE_FORMAT and then parse the result through
     * dateToLong.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * The outer key is the encoded day and the inner key the notification id. update and
     * addNotification only store counts of 1 or more.
     */
    private LongSparseArray<LongSparseArray<Integer>> dayNotificationCounts;

    public GeofenceNotificationLog() {
        dayNotificationCounts = new LongSparseArray<>();
    }

    public GeofenceNotificationLog(LongSparseArray<LongSparseArray<Integer>> dayNotificationCounts, LongSparseArray<Integer> dayCounts) {
        this.dayNotificationCounts = dayNotificationCounts;
    }

    public GeofenceNotificationLog(JSONObject json) {
        update(json);
    }

    @Override
    public void update(JSONObject json) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".update()");
        // The old map is discarded first, so update replaces the log rather than merging into it.
        dayNotificationCounts = new LongSparseArray<>();
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            CyrifenLogger.log("SDK_FLOW", "-- Starting an iteration");

            String dateKey = iterator.next();
            CyrifenLogger.log(CyrifenLogger.NONE, "dateKey = " + dateKey);

            long date = dateToLong(dateKey);
            CyrifenLogger.log(CyrifenLogger.NONE, "date = " + date);

            if(date < 0) {
                CyrifenLogger.log(CyrifenLogger.NONE, "=> Unparsable date key, skipping to next date");
                continue;
            }

            JSONArray notificationCountsArray = json.optJSONArray(dateKey);
            if(notificationCountsArray == null || notificationCountsArray.length() == 0) {
                CyrifenLogger.log(CyrifenLogger.NONE, "=> No mappings available, skipping to next date");
                continue;
            }

            LongSparseArray<Integer> notificationCounts = new LongSparseArray<>();
            CyrifenLogger.log(CyrifenLogger.NONE, "Going to iterate all notificationId => count mappings");

            for(int i = 0; i < notificationCountsArray.length(); i++) {
                CyrifenLogger.log(CyrifenLogger.NONE, "... i = 0");

                JSONObject object = notificationCountsArray.optJSONObject(i);
                if(object == null) {
                    CyrifenLogger.log(CyrifenLogger.NONE, "... mapping is invalid, skipping to next one");
                    continue;
                }

                // optLong gives 0 for a missing or non-numeric nid, so 0 is never used as an id.
                // Likewise optInt gives 0 for a missing count, which the next check drops along
                // with negative counts.
                long notificationId = object.optLong("nid");
                if(notificationId == 0) {
                    CyrifenLogger.log(CyrifenLogger.NONE, "... notificationId is unusable, skipping to next one");
                    continue;
                }

                int count = object.optInt("count");
                if(count <= 0) {
                    CyrifenLogger.log(CyrifenLogger.NONE, "... count is <= 0, skipping to next one");
                    continue;
                }

                CyrifenLogger.log(CyrifenLogger.NONE, "Found a mapping (" + notificationId + ", " + count + "), using it");
                notificationCounts.put(notificationId, count);
                CyrifenLogger.log(CyrifenLogger.NONE, "=> Used, continuing with next one");
            }
            CyrifenLogger.log(CyrifenLogger.NONE, "Done looping, found " + notificationCounts.size() + " notifications");

            // A day whose pairs were all rejected is left out, so parsing never stores an empty
            // inner array.
            if(notificationCounts.size() == 0) {
                CyrifenLogger.log(CyrifenLogger.NONE, "=> No valid mappings, skipping to next date");
                continue;
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "Adding all mappings to the date");
            dayNotificationCounts.put(date, notificationCounts);
            CyrifenLogger.log(CyrifenLogger.NONE, "=> Done with this date, continuing with next date");
        }
        CyrifenLogger.log(CyrifenLogger.NONE, "Done with dates");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".update()");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // keyAt walks keys in ascending order, so days are written oldest first. Days emptied by
        // clearNotification and non-positive counts are skipped.
        for(int i = 0; i < dayNotificationCounts.size(); i++) {
            long date = dayNotificationCounts.keyAt(i);

            LongSparseArray<Integer> counts = dayNotificationCounts.get(date);
            if(counts == null || counts.size() == 0) {
                continue;
            }

            JSONArray countsArray = new JSONArray();
            for(int j = 0; j < counts.size(); j++) {
                long notificationId = counts.keyAt(j);
                int count = counts.get(notificationId);
                if(count <= 0) {
                    continue;
                }
                JSONObject object = new JSONObject();

                try {
                    object.put("nid", notificationId);
                    object.put("count", count);
                } catch(JSONException e) {
                    CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
                    e.printStackTrace();
                }

                // A put that threw leaves fewer than two keys, and such a half-filled pair is
                // dropped.
                if(object.length() == 2) { // 2 keys added
                    countsArray.put(object);
                }
            }

            if(countsArray.length() == 0) {
                continue;
            }

            try {
                // longToDate pads month and day to two digits, so update can parse the key back.
                json.put(longToDate(date), countsArray);
            } catch(JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
                e.printStackTrace();
            }
        }
        return json;
    }

    public int getNotificationCountForDate(Date date) {
        return getNotificationCountForDate(DATE_FORMAT.format(date));
    }

    /**
     * Sums the counts of every id on that day, and gives 0 for an invalid date or an unrecorded
     * day. addNotification removes an id from older days when it is shown later, so an earlier
     * day's total leaves out ids shown again since.
     */
    public int getNotificationCountForDate(String date) {
        long dateLong = dateToLong(date);
        if(dateLong < 0) {
            return 0;
        }

        LongSparseArray<Integer> notificationCounts = dayNotificationCounts.get(dateLong);
        if(notificationCounts == null) {
            return 0;
        }

        if(notificationCounts.size() == 0) {
            return 0;
        }

        int count = 0;
        for(int i = 0; i < notificationCounts.size(); i++) {
            count += notificationCounts.get(notificationCounts.keyAt(i));
        }
        return count;
    }

    public String getMostRecentDateForNotificationId(long notificationId) {
        String sinceToday = DATE_FORMAT.format(new Date());
        return getMostRecentDateForNotificationId(notificationId, sinceToday);
    }

    public String getMostRecentDateForNotificationId(long notificationId, Date sinceDate) {
        return getMostRecentDateForNotificationId(notificationId, DATE_FORMAT.format(sinceDate));
    }

    /**
     * Returns the newest recorded day, not after sinceDate, on which the id has a positive count,
     * formatted as yyyy-MM-dd. It returns null if sinceDate is invalid or no such day exists.
     */
    public String getMostRecentDateForNotificationId(long notificationId, String sinceDate) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMostRecentDateForNotificationId()");
        long date = dateToLong(sinceDate);
        CyrifenLogger.log(CyrifenLogger.NONE, "sinceDate = " + sinceDate);
        if(date < 0) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
            return null;
        }

        CyrifenLogger.log("SDK_FLOW", "Iterating over dates");
        // Walking from the last index down visits days newest first, so the first match is the
        // most recent one.
        for(int i = dayNotificationCounts.size() - 1; i >= 0; i--) {
            long loopDate = dayNotificationCounts.keyAt(i);
            CyrifenLogger.log("SDK_FLOW", "loopDate = " + loopDate);

            if(loopDate > date) {
                CyrifenLogger.log("SDK_FLOW", "loopDate > date => Continuing");
                continue;
            }

            LongSparseArray<Integer> notificationCounts = dayNotificationCounts.get(loopDate);
            if(notificationCounts == null) {
                CyrifenLogger.log(CyrifenLogger.NONE, "notificationCounts is null");
                return null;
            }

            CyrifenLogger.log(CyrifenLogger.NONE, "notificationCounts = " + notificationCounts.toString());

            if(notificationCounts.indexOfKey(notificationId) >= 0 && notificationCounts.get(notificationId) > 0) {
                CyrifenLogger.log(CyrifenLogger.NONE, "Returning " + longToDate(loopDate));
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
                return longToDate(loopDate);
            }
        }

        CyrifenLogger.log(CyrifenLogger.NONE, "Returning null");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
        return null;
    }

    public boolean addNotification(long notificationId, Date date) {
        // The new date is the upper bound for the lookup, so a record on a later day is not
        // treated as the previous one.
        return addNotification(notificationId, DATE_FORMAT.format(date), getMostRecentDateForNotificationId(notificationId, date));
    }

    /**
     * A previous date that is null or invalid encodes to -1. That value never blocks the add and
     * matches no key when clearing. A date before the previous one is rejected and nothing
     * changes.
     */
    public boolean addNotification(long notificationId, String dateString, String previousDateString) {
        long date = dateToLong(dateString);
        if(date < 0) {
            return false;
        }

        long previousDate = dateToLong(previousDateString);
        if(date < previousDate) {
            return false;
        }

        // An id new to this day starts at 1; an id already there is incremented.
        LongSparseArray<Integer> notificationCounts = dayNotificationCounts.get(date);
        if(notificationCounts == null) {
            notificationCounts = new LongSparseArray<>();
            notificationCounts.put(notificationId, 1);
        } else {
            if(notificationCounts.indexOfKey(notificationId) < 0) {
                notificationCounts.put(notificationId, 1);
            } else {
                notificationCounts.put(notificationId, notificationCounts.get(notificationId) + 1);
            }
        }
        dayNotificationCounts.put(date, notificationCounts);

        // Moving to a later day deletes the id from the previous day, so its count covers shows on
        // the new day alone. For example, count 2 on one day, then a show on the next day, leaves
        // count 1 on the new day and nothing on the old one. Same-day shows keep accumulating.
        if(date > previousDate) {
            clearNotification(notificationId, previousDate);
        }

        return true;
    }

    /**
     * A day left with no ids stays in the map as an empty array, and toJson skips it.
     */
    private void clearNotification(long notificationId, long date) {
        LongSparseArray<Integer> notificationCounts = dayNotificationCounts.get(date);
        if(notificationCounts == null || notificationCounts.size() == 0) {
            return;
        }
        notificationCounts.delete(notificationId);
    }

    private static long dateToLong(String date) {
        if(!isValidDate(date)) {
            return -1;
        }

        String[] dateParts = date.split("-");
        long year = Long.parseLong(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int day = Integer.parseInt(dateParts[2]);
        // The year fills the high digits, so numeric order is date order: year 1000, month 2, day
        // 3 gives 10000203.
        return year * 10000 + month * 100 + day;
    }

    private static String longToDate(long date) {
        if(date < 0) {
            return null;
        }
        // Reverses dateToLong by reading the last two digits as the day and the two before them as
        // the month.
        long day = date % 100;
        long month = (date / 100) % 100;
        long year = date / 10000;
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Accepts a year of at least four digits, a two-digit month from 1 to 12 and a two-digit day
     * from 1 to 31 for any month. Null, empty or any other shape returns false.
     */
    public static boolean isValidDate(String date) {
        if(TextUtils.isEmpty(date)) {
            return false;
        }

        String[] dateParts = date.split("-");
        if(dateParts.length != 3) {
            return false;
        }

        if(dateParts[0].length() < 4) {
            return false;
        }

        if(dateParts[1].length() != 2) {
            return false;
        }

        if(dateParts[2].length() != 2) {
            return false;
        }

        try {
            long year = Long.parseLong(dateParts[0]);
            if(year < 0) {
                return false;
            }
        } catch(NumberFormatException e) {
            return false;
        }

        try {
            int month = Integer.parseInt(dateParts[1]);
            if(month < 1 || month > 12) {
                return false;
            }
        } catch(NumberFormatException e) {
            return false;
        }

        try {
            int day = Integer.parseInt(dateParts[2]);
            if(day < 1 || day > 31) {
                return false;
            }
        } catch(NumberFormatException e) {
            return false;
        }

        return true;
    }
}
