/*
 * Splits a string into lines that fit a width, or cuts it to a single line, measuring with
 * Paint.breakText and optionally marking truncation with three dots. splitLines moves a trailing
 * run of ASCII letters to the next line when a word would be cut, so Latin words wrap whole, while
 * any other character can end a line.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

public class TextEllipsizer {
    /**
     * Returns null for empty input. A targetLine of zero or less never equals the list size, so
     * the whole string is split.
     */
    public static ArrayList<String> splitLines(Paint textPaint, String string, int targetLine, boolean needEllipsize, int textWidth) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>(targetLine);
        StringBuilder sb = new StringBuilder(string);
        boolean noEnd = true;
        int line = 0;
        while (noEnd) {
            char[] chars = sb.toString().toCharArray();
            int desiredWidth = textPaint.breakText(chars, 0, chars.length, textWidth, null);
            if (desiredWidth > sb.length()) {
                result.add(string);
                return result;
            }
            String temp = sb.substring(0, desiredWidth);
            sb.delete(0, desiredWidth);
            int index;
            // Example: "hello world" with room for 8 characters is cut at "hello wo". The backward
            // scan finds the space, keeps "hello " and returns "wo" to the remaining text. A chunk
            // made only of letters is kept as cut.
            if (temp.length() > 0 && isAlpha(temp.charAt(temp.length() - 1)) && sb.length() > 0 && isAlpha(sb.charAt(0))) {
                index = desiredWidth;
                for (int i = temp.length() - 1; i >= 0; i--) {
                    if (!isAlpha(temp.charAt(i))) {
                        index = i + 1;
                        break;
                    }
                }
                if (index != 0) {
                    String nextLine = temp.substring(index);
                    temp = temp.substring(0, index);
                    sb.insert(0, nextLine);
                } else {
                    index = desiredWidth;
                }
            } else {
                index = desiredWidth;
            }
            // line counts the characters consumed so far; comparing it with the string length
            // tells whether text remains.
            line += index;
            result.add(temp);
            if (line != string.length() && result.size() != targetLine) {
                noEnd = true;
            } else if (!needEllipsize || line >= string.length() || result.size() <= 0) {
                noEnd = false;
            } else {
                // When text remains after the last allowed line, that line's final character is
                // replaced with "...", so "abc " becomes "abc..."; a one-character line is left as
                // it is.
                String lastLine = result.get(result.size() - 1);
                if (lastLine != null && lastLine.length() > 1) {
                    int linelen = lastLine.length() - 1;
                    StringBuilder modifiedLastLine = new StringBuilder(lastLine.substring(0, linelen));
                    modifiedLastLine.append("...");
                    result.set(result.size() - 1, modifiedLastLine.toString());
                }
                noEnd = false;
            }
        }
        return result;
    }

    private static boolean isAlpha(char ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    /**
     * Returns null for empty input and the text unchanged if it fits textWidth. Otherwise it
     * returns the prefix that fits, with its last character replaced by "..." when needEllipsize
     * is set and the prefix is longer than one character.
     */
    public static String ellipsize(Paint textPaint, CharSequence charSequence, boolean needEllipsize, int textWidth) {
        if (TextUtils.isEmpty(charSequence)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(charSequence);
        char[] chars = sb.toString().toCharArray();
        int desiredWidth = textPaint.breakText(chars, 0, chars.length, textWidth, null);
        String result = sb.substring(0, desiredWidth);
        if (desiredWidth == charSequence.length()) {
            return result;
        }
        StringBuilder modifiedLastLine = new StringBuilder(result);
        if (modifiedLastLine.length() > 1 && needEllipsize) {
            modifiedLastLine.delete(modifiedLastLine.length() - 1, modifiedLastLine.length());
            modifiedLastLine.append("...");
        }
        return modifiedLastLine.toString();
    }
}
