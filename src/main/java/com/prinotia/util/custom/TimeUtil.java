/*
 * Turns timestamps, given as strings of Unix seconds, into display text: an expiry check,
 * fixed-pattern dates, a coarse days-or-hours-ago label, and a relative label. The relative label
 * moves from now to seconds, minutes and then clock times. Each public method parses with
 * Double.parseDouble, truncates to whole seconds and multiplies by 1000, then compares in
 * milliseconds with System.currentTimeMillis. When parsing fails it returns an empty string, or
 * true in the case of isExpired. SimpleDateFormat uses the device's default locale and time zone.
 */
package com.prinotia.util.custom;

import android.content.Context;
import android.text.TextUtils;

import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static final String tag = "TimeUtil";
    private static final long SEC = 1000;
    private static final long TEN_SEC = 10 * SEC;
    private static final long MIN = 1 * 60 * SEC;
    private static final long HOUR = MIN * 60;
    private static final long DAY = HOUR * 24;


    /**
     * A missing, empty or unparsable value counts as expired. Otherwise the time has passed once
     * its milliseconds are below now, so a value equal to now is not expired.
     */
    public static boolean isExpired(String sec) {
        boolean isExpired = true;
        LogUtil.i(tag, "sec = " + sec);
        if (!TextUtils.isEmpty(sec)) {
            try {
                // Parsing as a double accepts forms such as 1600000000.75 or 1.6E9; the cast drops
                // the fraction before the conversion to milliseconds.
                long atimeMillis = (long) Double.parseDouble(sec);
                atimeMillis = atimeMillis*1000;
                isExpired = atimeMillis<System.currentTimeMillis();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExpired;
    }

    public static String createTimeFormat(String format, String sec) {
        String time = "";
        try {
            long atimeMillis = ((long) Double.parseDouble(sec)) * 1000;
            time = formatDateTimeFormat(format, atimeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The context is only checked for null and never read; a null context gives an empty string.
     */
    public static String createTimeMMDDYY(Context context, String sec) {
        String time = "";
        if (context != null) {
            try {
                long atimeMillis = ((long) Double.parseDouble(sec)) * 1000;
                time = formatDateTimeMMDDYY(atimeMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    private static String formatDateTimeMMDDYY(long aMillis) throws Exception {
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(aMillis));
        int timeYear = calendar.get(Calendar.YEAR);
        String format;
        if (currentYear == timeYear) {
            format = "MM月dd日";
        } else {
            format = "yyyy年MM月dd日";
        }
        return formatDateTimeFormat(format, aMillis);
    }

    private static String formatDateTimeFormat(String format, long aMillis) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(aMillis));
        String result = new SimpleDateFormat(format).format(calendar.getTime());
        return result;
    }

    /**
     * Counts whole hours since the time and splits them into days and leftover hours. 50 hours ago
     * gives day 2 and the days-ago text 2天前, 23 hours gives 23小时前, and anything under an hour
     * gives 0小时前. A future time makes the difference negative, so the hours branch shows a
     * negative count.
     */
    public static String timeBeforeNow(String sec) {
        try {
            long atimeMillis = ((long) Double.parseDouble(sec)) * 1000;
            Long day;
            Long hours;
            Long difference = System.currentTimeMillis() - atimeMillis;
            int hour = (int) Math.floor(difference / HOUR);
            day = (long) Math.floor(hour / 24.0);
            hours = (long) (hour % 24);
            String timeStr = "";
            if (day > 0) {
                timeStr = day + "天前";
            } else {
                timeStr = hours + "小时前";
            }
            return timeStr;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null context returns an empty string before any parsing.
     */
    public static String createTime(Context context, String sec) {
        String time = "";
        if (context != null) {
            try {
                long atimeMillis = ((long) Double.parseDouble(sec)) * 1000;
                time = createTime(context, atimeMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Over an hour goes to formatDateTime, over a minute shows whole minutes, and over ten seconds
     * shows whole seconds. Anything else, including a future time, shows the NOW text. Exactly one
     * hour, 3600000 ms, is not over an hour, so it shows 60 minutes.
     */
    private static String createTime(Context context, long commentMillis) throws Exception {
        long timeFromNowMills = System.currentTimeMillis() - commentMillis;
        if (timeFromNowMills - HOUR > 0) {
            return formatDateTime(context, timeFromNowMills, commentMillis);
        } else if (timeFromNowMills - MIN > 0) {
            return createTime(context, timeFromNowMills, MIN, R.string.MIN_AGO);
        } else if (timeFromNowMills > TEN_SEC) {
            return createTime(context, timeFromNowMills, SEC, R.string.SEC_AGO);
        } else {
            return createString(context, R.string.NOW);
        }
    }

    /**
     * Integer division truncates: 125000 ms with the minute unit gives 2 followed by the MIN_AGO
     * text.
     */
    private static String createTime(Context context, long timeFromNowMills, long time, int strid) {
        int data = (int) Math.floor(timeFromNowMills / time);
        return data + createString(context, strid);
    }

    private static String createString(Context context, int resid) {
        return context.getResources().getString(resid);
    }

    private static String formatDateTime(Context context, long timeFromNowMills, long commentMillis) throws Exception {
        String format;
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        // The time elapsed today, to the second.
        long currentMillis = current.get(Calendar.HOUR_OF_DAY) * HOUR + current.get(Calendar.MINUTE) * MIN
                + current.get(Calendar.SECOND) * SEC;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(commentMillis));
        int timeYear = calendar.get(Calendar.YEAR);
        // Positive means the time falls within today. Example: at 14:30, 3 h ago gives
        // 14.5h-3h>0, so it shows "HH:mm".
        long timeFromHourMills = currentMillis - timeFromNowMills;
        if (timeFromHourMills > 0) {
            format = "HH:mm";
        } else if (-timeFromHourMills < DAY) {
            format = createString(context, R.string.yesterday) + " HH:mm";
        } else {
            // Older times show month and day, adding the year only when it differs from the
            // current one.
            if (currentYear == timeYear) {
                format = "MM-dd HH:mm";
            } else {
                format = "yyyy-MM-dd HH:mm";
            }
        }
        String result = new SimpleDateFormat(format).format(calendar.getTime());
        return result;
    }
}
