/*
 * Action model that records when it was clicked and orders itself against day strings. Setting the
 * click time also stores its calendar day as yyyy-MM-dd, and compareTo checks that stored day
 * against another day string, field by field, as numbers.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SortActionModel extends SimpleActionModel implements Comparable<String> {
    /**
     * clikDay stays null until setClickTime runs, even though clickTime defaults to 0.
     */
    protected Long clickTime = 0L;
    protected String clikDay = null;
    private String title = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Long getClickTime() {
        return this.clickTime;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
        this.setClikDay(translateClickTimeToDay(this.clickTime));
    }

    /**
     * 将时间戳转成天数。
     *
     * @param time
     * @return String
     */
    private String translateClickTimeToDay(long time) {
        // Uses the device's default time zone, so the same timestamp can map to different days on
        // devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public String getClikDay() {
        return clikDay;
    }

    public void setClikDay(String clikDay) {
        this.clikDay = clikDay;
    }

    /**
     * 按日期字符串（yyyy-MM-dd）进行比较。
     */
    @Override
    public int compareTo(String another) {

        // Empty strings are treated like null, so an unset day sorts before any real day.
        String str1 = TextUtils.isEmpty(this.getClikDay()) ? null : this.getClikDay();
        String str2 = TextUtils.isEmpty(another) ? null : another;
        // Determine desired behavior for null values
        if (str1 == null && str2 == null) {
            // both null are equal
            return 0;
        } else if (str1 == null) {
            // null is before non-null
            return -1;
        } else if (str2 == null) {
            // non-null is after null
            return 1;
        } else {
            return compareArray(str1.split("-"), str2.split("-"));
        }
    }

    /**
     * 比较2个时间值，如果str1>str2，返回1，如果str1<str2，返回-1，如果str1==str2，返回0。
     *
     * @param str1
     * @param str2
     * @return
     */
    private int compareArray(String[] str1, String[] str2) {
        // Parts are compared as integers, so a month written as 9 sorts before 10, where plain
        // string order would put it after. Missing parts count as 0, and a non-numeric part makes
        // Integer.valueOf throw NumberFormatException.
        int year1 = (str1.length > 0 ? Integer.valueOf(str1[0]) : 0);
        int month1 = (str1.length > 1 ? Integer.valueOf(str1[1]) : 0);
        int day1 = (str1.length > 2 ? Integer.valueOf(str1[2]) : 0);
        int year2 = (str2.length > 0 ? Integer.valueOf(str2[0]) : 0);
        int month2 = (str2.length > 1 ? Integer.valueOf(str2[1]) : 0);
        int day2 = (str2.length > 2 ? Integer.valueOf(str2[2]) : 0);
        if (year1 > year2) {
            return 1;
        } else if (year1 < year2) {
            return -1;
        }
        if (month1 > month2) {
            return 1;
        } else if (month1 < month2) {
            return -1;
        }
        if (day1 > day2) {
            return 1;
        } else if (day1 < day2) {
            return -1;
        }
        return 0;
    }

}
