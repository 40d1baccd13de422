/*
 * Formats and parses dates, clock times and durations with SimpleDateFormat, and keeps one static
 * timestamp for throttling repeated calls. String inputs mostly go through parseDate, which
 * returns null on any failure, and Date outputs go through formatDate or formatChineseDate, which
 * return "" for null. Every SimpleDateFormat here except the one in convertGmtToDateTime uses the
 * default locale, and all of them use the default time zone. isDatePassed also reads a stored day
 * offset from PrefsManager.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solnevik.union.base.manager.PrefsManager;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String datePattern = "yyyy-MM-dd";
    public static String chineseDatePattern = "MM月dd日";

    /**
     * Shared by isWithinInterval and isRapidRepeat and set only when a call is let through, so a
     * burst of rapid calls is measured from the last accepted call.
     */
    private static long lastCallTime = 0;

    private DateUtils() {
        throw new AssertionError();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String currentDate() {
        return formatMillis(currentMillis(), dateFormat);
    }

    public static String currentDateTime() {
        return formatDateTime(currentMillis());
    }

    public static String formatSecondsString(String seconds) {
        // A '-' anywhere makes it drop the first character, so "-90" becomes 90 and then "01:30".
        // Non-numeric text throws NumberFormatException.
        Long secondsValue = Long.parseLong(seconds.contains("-") ? seconds.substring(1) : seconds);
        return formatDuration(secondsValue);
    }

    public static String formatDateTime(long millis) {
        return formatMillis(millis, dateTimeFormat);
    }

    public static String formatNow(SimpleDateFormat formatter) {
        return formatMillis(currentMillis(), formatter);
    }

    public static String formatMillis(long millis, SimpleDateFormat formatter) {
        Date date = new Date(millis);
        return formatter.format(date);
    }

    public static int daysSince(String throughDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);

        Date presentDate = dateFormat.parse(throughDate);
        // Non-lenient parsing rejects impossible dates. Formatting today and parsing it back cuts
        // now to local midnight, so yesterday gives 1 and a future date gives a negative count.
        String shortDateStr = dateFormat.format(new Date());
        Date shortDate = dateFormat.parse(shortDateStr);

        int diff = (int) ((shortDate.getTime() - presentDate.getTime()) / (1000 * 3600 * 24));
        return diff;
    }

    /**
     * Gives mm:ss below one hour and hh:mm:ss above. For example, 125 gives "02:05", and 3725
     * gives hours 1, minutes 2 and seconds 3725-3600-120=5, so "01:02:05". Zero or less gives
     * "00:00", and over 99 hours gives "99:59:59".
     */
    public static String formatDuration(long seconds) {
        String result = "00:00";
        if (seconds <= 0)
            return result;

        long minutes = seconds / 60;
        if (minutes < 60) {
            long secondsLeft = seconds % 60;
            result = padTwoDigits(minutes) + ":" + padTwoDigits(secondsLeft);
        } else {
            long hours = minutes / 60;
            if (hours > 99)
                return "99:59:59";

            minutes = minutes % 60;
            long secondsLeft = seconds - hours * 3600 - minutes
                    * 60;
            result = padTwoDigits(hours) + ":" + padTwoDigits(minutes)
                    + ":" + padTwoDigits(secondsLeft);
        }

        return result;
    }

    /**
     * Pads only 0 to 9: 7 gives "07", while -3 and 12 stay as they are.
     */
    public static String padTwoDigits(long number) {
        if (number >= 0 && number < 10) {
            return "0" + Long.toString(number);
        } else {
            return "" + number;
        }
    }

    public static long parseDurationMillis(String duration) {
        // Needs at least three colon-separated integers or it throws. For example, "01:02:05"
        // gives (3600+120+5)*1000 = 3725000.
        String[] str = duration.split(":");
        int hour = Integer.parseInt(str[0]);
        int minute = Integer.parseInt(str[1]);
        int second = Integer.parseInt(str[2]);
        return (hour * 3600 + minute * 60 + second) * 1000;
    }

    public static String toChineseMonthDay(String dateTime) {
        Date date = parseDate(dateTime, dateTimePattern);
        return formatChineseDate(date);
    }

    public static String toDateString(String dateTime) {
        Date date = parseDate(dateTime, dateTimePattern);
        return formatDate(date, datePattern);
    }

    /**
     * 毫秒转化为  00:00 的格式
     */
    public static String formatTimer(long timeMs) {
        return formatTimerWithHours(timeMs, false);
    }

    /**
     * Hours are not wrapped at 24. For example, 65000 ms gives "01:05" and 3725000 ms gives
     * "01:02:05", while with inverted set 65000 ms gives "00:01:05".
     */
    public static String formatTimerWithHours(long timeMs, boolean inverted) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (inverted || hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }


    /**
     * unix时间戳
     */
    public static String toUnixTimestamp(String date) {
        // Returns epoch seconds as text, or "" for empty or unparsable input.
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
            try {
                Date d = sdf.parse(date);
                long time = d.getTime();
                return String.valueOf(time / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * 判断两次执行时间之差，是否小于给定的时间
     */
    public static boolean isWithinInterval(long timeInterval) {
        long currentTime = System.currentTimeMillis();
        // With 1500, a call 1000 ms after the last accepted one returns true and leaves
        // lastCallTime as it is; one 1600 ms after returns false and records its time.
        if ((currentTime - lastCallTime) < timeInterval) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

    /**
     * 防连点
     */
    public static boolean isRapidRepeat() {
        return isWithinInterval(1500);
    }

    /**
     * 格式化时间
     */
    public static String formatRelativeTime(String dateStr) {
        String result = dateStr;
        // Strings shorter than 19 characters are returned unchanged. The ladder checks units from
        // the smallest up; a month counts as 30 days and a year as 365 days.
        if (dateStr != null && dateStr.length() >= 19) {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter1.parse(dateStr, new ParsePosition(0));
            if (date == null) {
                return result;
            }
            long interval = new Date().getTime() - date.getTime();
            long seconds = interval / 1000;
            long minutes = interval / 60000;
            long hour = interval / 3600000;
            long day = interval / 86400000;
            long month = interval / 2592000000L;
            long year = interval / 31536000000L;
            // For example, 5 s gives "刚刚", 30 s gives "30秒前", 90 s gives minutes 1 and "1分钟前", 3 h
            // gives "3小时前", and 45 days gives month 1 and "1个月前".
            if (seconds < 10 && seconds >= 0) {
                result = "刚刚";
            } else if (seconds < 60 && seconds > 0) {
                result = (int) (interval % 60000 / 1000) + "秒前";
            } else if (minutes < 60 && minutes > 0) {
                result = (int) (interval % 3600000 / 60000) + "分钟前";
            } else if (hour < 24 && hour >= 0) {
                result = (int) hour + "小时前";
            } else if (day < 30 && day >= 0) {
                result = (int) day + "天前";
            } else if (month < 12 && month >= 0) {
                result = (int) month + "个月前";
            } else if (year < 100 && (double) interval / 946080000000L >= 0) {
                // Anything from 12 months up counts as at least one year.
                result = Math.max(year, 1) + "年前";
            } else {
                // Reached when no branch above matches, such as a gap of 100 years or more; the
                // string is then shown as yyyy-MM-dd HH:mm.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                result = format.format(format.parse(dateStr, new ParsePosition(0)));
            }
        }
        return result;
    }

    /**
     * 转换日期格式
     */
    public static String convertGmtToDateTime(String gmtTime) throws ParseException {
        // Locale.US lets English day and month names parse on any device. 'GMT' is matched as
        // literal text, not applied as a zone, so the clock fields pass through unchanged.
        SimpleDateFormat gmtFrmt = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        Date date = gmtFrmt.parse(gmtTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Returns "" when any argument is null or the date does not match the old format.
     */
    public static String reformatDate(String date, String olderDateFormate, String newDateFormate) {
        if (date == null || olderDateFormate == null || newDateFormate == null) {
            return "";
        }
        SimpleDateFormat parseSdf = new SimpleDateFormat(olderDateFormate);
        SimpleDateFormat sdf = new SimpleDateFormat(newDateFormate);
        Date d = null;
        try {
            d = parseSdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sdf.format(d);
    }

    public static Date parseDate(String dateStr, String dateFormat) {
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            // Any exception, including a null string or an invalid pattern, yields null. Lenient
            // parsing lets out-of-range fields roll over.
            date = format.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
        return date;

    }

    /**
     * Whether an end date ("yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" meaning through that day) has
     * passed. Today is the server's day: the device clock less the stored server date difference,
     * so moving the device clock back does not extend it. An unreadable date counts as passed.
     */
    public static boolean isDatePassed(Context context, String date) {
        long dayMillis = 1000L * 3600 * 24;
        // A stored difference of 1 moves now back by 24 hours.
        long now = System.currentTimeMillis() - PrefsManager.getInstance(context).getDateDifference() * dayMillis;
        Date end = parseDate(date, dateTimePattern);
        // A trimmed string of up to ten characters, the length of yyyy-MM-dd, is read as a bare
        // date whose end is the next midnight, so it counts as passed from the start of the
        // following day. A null date fails both parses and counts as passed.
        if (end == null || date.trim().length() <= datePattern.length()) {
            Date day = parseDate(date, datePattern);
            if (day == null) {
                return true;
            }
            end = new Date(day.getTime() + dayMillis);
        }
        return now >= end.getTime();
    }

    public static String formatDate(Date date, String dateFormat) {
        if (date == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    public static String formatChineseDate(Date date) {
        if (date == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat(chineseDatePattern);
        return format.format(date);
    }
}
