/*
 * Formats and parses date and time text through shared static SimpleDateFormat instances in the
 * China locale, and adds clock and millisecond-comparison helpers. getNowDateTime writes the same
 * "yyyy-MM-dd HH-mm-ss" pattern that isExpired reads, so stamps made by one are meant to be
 * checked by the other. toDate, formatDate and formatDateTimeParts all read "yyyy-MM-dd HH:mm".
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Hour, minute and second are joined by hyphens in this pattern, while timeFormat and
     * minuteFormat use colons.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * 获取指定时间在一年中的天数
     * @param currentTimeMillis 毫秒为单位的时间
     * @return 天数
     */
    public static int getDayOfYear(long currentTimeMillis) {
        // Returns 1 to 366 from a China-locale Calendar, or -1 if anything throws.
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(currentTimeMillis);
            return calendar.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getTodayDate() {
        return dateFormat.format(new Date());
    }

    public static String getNowDateTime() {
        return dateTimeFormat.format(new Date());
    }

    public static boolean isExpired(String time, double hours) {
        // Expired once at least hours have passed since time; hours 1.5 gives a threshold of
        // 5,400,000 ms. A time in the future gives a negative gap and so false for non-negative
        // hours, and text that fails to parse also gives false.
        try {
            Date then = dateTimeFormat.parse(time);
            Date now = new Date();

            long intervalLong = now.getTime() - then.getTime();

            double interval = hours * 60D * 60D * 1000D;

            if (intervalLong >= interval) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm"; empty or unparseable text gives the current time.
     */
    public static Date toDate(String dateTime) {
        try {
            return minuteFormat.parse(dateTime);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" shown as "MM-dd HH:mm"; text in another form is shown as it is.
     */
    public static String formatDate(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(minuteFormat.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    public static String formatDateTimeParts(String dateTime) {
        // Fields are written unpadded, with month made 1-based, and joined by hyphens. The source
        // pattern has no seconds, so the last part is always 0: minute 5 of hour 9 ends in
        // "9-5-0". A parse failure leaves the buffer empty, so "" is returned.
        if (TextUtils.isEmpty(dateTime) || dateTime.trim().equals("")) {
            return "";
        }
        StringBuffer dateTimeStringBuffer = new StringBuffer();
        int year, month, day, hour, minute, second;
        try {
            Date date = minuteFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            dateTimeStringBuffer.append(year);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(month);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(day);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(hour);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(minute);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTimeStringBuffer.toString();
    }

    /**
     * 待格式化xx:xx:xx格式时间串
     */
    public static String formatTimeParts(String dateTime) {
        // "08:05:30" becomes "8-5-30" because the fields are written as unpadded numbers joined by
        // hyphens; text that fails to parse gives "".
        StringBuffer dateTimeStringBuffer = new StringBuffer();
        int hour, minute, second;
        try {
            Date date = timeFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            dateTimeStringBuffer.append(hour);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(minute);
            dateTimeStringBuffer.append("-");
            dateTimeStringBuffer.append(second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimeStringBuffer.toString();
    }

    /**
     * 获取精确到秒的Unix时间戳
     *
     * @return Unix时间戳，单位秒
     */
    public static long getUnixTimeSeconds() {
        Calendar now = Calendar.getInstance();
        // Integer division drops the milliseconds, so 1999 ms becomes 1 s.
        return now.getTimeInMillis() / 1000;
    }

    /**
     * 获取精确到秒的Unix时间戳，字符串格式
     *
     * @return Unix时间戳，单位秒，字符串格式
     */
    public static String getUnixTimeSecondsString() {
        return String.valueOf(getUnixTimeSeconds());
    }

    /**
     * 指定时间在前一时间一段时长之前判断
     *
     * @param time       指定时间，正数
     * @param anotherOne 前一时间，正数
     * @param offset     时长，正数，单位毫秒
     * @return true: time在anotherOne之前，且相差超过offset<br>
     * false: time在anotherOne之后，或相差不超过offset
     */
    public static boolean isBeforeWithOffset(long time, long anotherOne, long offset) {
        // The comparison is strict: with time 1000 and anotherOne 5000, offset 3000 gives true
        // (4000 < 5000) but offset 4000 gives false.
        return (time + offset) < anotherOne;
    }
}
