/*
 * Turns server time strings into display text. Every public formatter runs parseToMillis first,
 * which tries PATTERNS in order in the device's default time zone and treats a result of 0 or
 * below as unparseable. The relative and day-based forms then compare that instant with the
 * current clock through isSameDay or a current-year check. Each call builds its own
 * SimpleDateFormat and Calendar, so no formatter instance is shared between threads.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表与详情里的时间文字：相对时间（刚刚、N分钟前…）、日期与时长。
 * 服务端时间格式为 yyyy-MM-dd HH:mm:ss（也接受只到分钟或只有日期，及评论的“日期-时-分-秒”）。
 */
public class DateUtils2 {

    /**
     * Order matters because parse accepts a matching prefix: the date-only pattern must come last
     * or it would take full timestamps and drop the time, and a comment time with hyphens between
     * all its fields fails the first two patterns at the space and is taken by the third.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd-H-m-s", "yyyy-MM-dd"};
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 解析服务端时间，失败时返回 0。 */
    public static long parseToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        for (String pattern : PATTERNS) {
            try {
                // The zone is the device default, so one string gives different millis on devices
                // set to different zones.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException ignored) {
                // 试下一种格式
            }
        }
        // Callers treat 0 or below as failure, so a time at or before the epoch looks the same as
        // bad input.
        return 0;
    }

    /** 相对时间，不隐藏。 */
    public static String toRelativeTime(String date) {
        return toRelativeTimeWithThreshold(date, -1);
    }

    /**
     * 相对时间：1 分钟内“刚刚”，1 小时内“N分钟前”，24 小时内“N小时前”，
     * 之后是“MM-dd”（不是今年时为“yyyy-MM-dd”）。
     *
     * @param hiddenDays 大于 0 时，早于这么多天的时间不显示（返回空串）；否则总是显示
     */
    public static String toRelativeTimeWithThreshold(String date, int hiddenDays) {
        long millis = parseToMillis(date);
        if (millis <= 0) {
            return "";
        }
        // A time in the future gives a negative diff and so shows 刚刚.
        long diff = System.currentTimeMillis() - millis;
        // This is long arithmetic: with hiddenDays 7, anything older than 604,800,000 ms returns
        // empty.
        if (hiddenDays > 0 && diff > hiddenDays * DAY) {
            return "";
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            // Division floors: 150 minutes is 9,000,000 ms, which gives 2小时前, not 3.
            return diff / HOUR + "小时前";
        }
        return formatDate(millis);
    }

    /** 今天的时间只显示“HH:mm”，其余同 {@link #toRelativeTimeWithThreshold(String, int)} 的日期格式。 */
    public static String formatRelativeDateTime(String date) {
        long millis = parseToMillis(date);
        if (millis <= 0) {
            return date == null ? "" : date;
        }
        if (isSameDay(millis, System.currentTimeMillis())) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return formatDate(millis);
    }

    /** 日期：今年为“MM-dd”，否则“yyyy-MM-dd”；无法解析时原样返回。 */
    public static String formatDate(String date) {
        long millis = parseToMillis(date);
        return millis <= 0 ? (date == null ? "" : date) : formatDate(millis);
    }

    private static String formatDate(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Compared with the current year, so the same time switches to the long form once the year
        // turns.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** 分组的日期标签：今天、昨天，其余为“M月d日”（不是今年时带年份）。 */
    public static String formatDayLabel(String date) {
        long millis = parseToMillis(date);
        if (millis <= 0) {
            return date == null ? "" : date;
        }
        long now = System.currentTimeMillis();
        if (isSameDay(millis, now)) {
            return "今天";
        }
        // This is checked before the year test, so a time from the last day of the previous year
        // still shows 昨天 on the first day of a new year.
        if (isSameDay(millis, now - DAY)) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "M月d日" : "yyyy年M月d日", Locale.CHINA).format(new Date(millis));
    }

    /** 时间线的时间：今天“HH:mm”，其余“MM-dd HH:mm”。 */
    public static String formatTimestampWithDate(String date) {
        long millis = parseToMillis(date);
        if (millis <= 0) {
            return date == null ? "" : date;
        }
        String pattern = isSameDay(millis, System.currentTimeMillis()) ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 视频时长（毫秒）为“mm:ss”，满一小时为“H:mm:ss”。 */
    public static String formatDuration(long durationMillis) {
        // Milliseconds are truncated and negatives clamp to 0. For example, 3,725,000 ms is 3725
        // s, giving h 1, m 2, s 5 and "1:02:05", while 65,000 ms gives "01:05".
        long total = Math.max(0, durationMillis / 1000);
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** 以秒为单位的 Unix 时间戳所在年份，无法解析时为空串。 */
    public static String getYearFromTimestamp(String timestamp) {
        try {
            Calendar c = Calendar.getInstance();
            // Seconds are scaled to millis. Null, blank or non-numeric text throws, is caught, and
            // gives an empty string.
            c.setTimeInMillis(Long.parseLong(timestamp.trim()) * 1000L);
            return String.valueOf(c.get(Calendar.YEAR));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 今天，如 20240131。 */
    public static String getTodayDateCompact() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static boolean isSameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        // Both fields are needed; DAY_OF_YEAR alone would match the same day in another year.
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
