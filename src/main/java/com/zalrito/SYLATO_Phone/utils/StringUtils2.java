package com.zalrito.SYLATO_Phone.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils2 {
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            buffer.append(byteToHex(b[i]));
        }
        return buffer.toString();
    }

    public static String byteToHex(byte b) {
        String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
        int n = b;
        if (n < 0) {
            n = b + 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static ArrayList<Point> findMatches(String   pattern_str, String text, ArrayList<Point> matched_ret) {
        return findMatches(pattern_str, text, matched_ret, 0);
    }

    /**
     *  Find all the match in given text for pattern_str.
     */
    public static ArrayList<Point> findMatches(String   pattern_str, String text, ArrayList<Point> matched_ret, int flags) {
        if (matched_ret == null) {
            matched_ret = new ArrayList<Point>();
        }

        try {
            Pattern pattern = Pattern.compile(pattern_str, flags);
            Matcher m = pattern.matcher(text);

            while (m.find()) {
                Point point = new Point(m.start(), m.end());
                matched_ret.add(point);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return matched_ret;
    }

    /**
     *  put an EnSpace in every matched position
     */
    public static String insertEnSpaceAtMatches(String pattern_str, String text, ArrayList<Point> matched_ret, int flags) {
        matched_ret = findMatches(pattern_str, text, matched_ret, flags);

        StringBuilder sb = new StringBuilder(text);

        for (int ind = 0; ind < matched_ret.size(); ++ind) {
            Point p = matched_ret.get(ind);
            p.x += ind;
            p.y += ind;
            sb.insert(p.y, "\u2002");
        }
        return sb.toString();
    }

    /**
     *  Find the displayed width for text
     */
    public static int displayWidth(String text)
    {
        if (text == null)
            return -1;

        int  ret = 0;
        for (int i = 0, len = text.length(); i < len; i++) {
            char  c = text.charAt(i);
            if (isNarrowChar(c))
                ++ret;
            else if (Character.isLetter(c))
                ret += 2;
            else
                ++ret;
        }
        return ret;
    }

    public static boolean isNarrowChar(char c) {
        return (c >= '\u0000' && c <= '\t') ||
                (c >= 'a'    && c <= 'z')  ||
                (c >= 'A'   && c <= 'Z');
    }
}
