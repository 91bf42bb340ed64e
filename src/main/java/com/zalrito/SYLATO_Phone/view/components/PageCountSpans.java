/*
 * Builds a page counter such as "03/12" as styled text. The current index and the "/total" part
 * each get their own bold, size and color spans, so the two halves can differ in color and size.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class PageCountSpans {
    public static CharSequence buildCountText(int nowPageIndex,
                                              int maxCount,
                                              int numberColor,
                                              int unitColor,
                                              int numberFontSize,
                                              int unitFontSize) {
        //数字
        String firstText = formatTwoDigits(nowPageIndex);
        //单位
        String secondText = "/" + formatTwoDigits(maxCount);
        //字符串结束位置
        int firstLength = firstText == null ? 0 : firstText.length();
        // End of the whole text, where the unit part stops. For page 3 of 12 the text is "03/12",
        // so the number covers [0,2) and the unit covers [2,5).
        int secondTextLength = secondText == null ? firstLength : firstLength + secondText.length();

        if (firstLength < 0 || firstLength > secondTextLength) {
            return null;
        }

        // The inclusive-inclusive flags used below let text typed at either edge of a range take
        // on that range's style.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(firstText);
        builder.append(secondText);

        //数字样式
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                firstLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The single-int AbsoluteSizeSpan constructor takes its size in pixels.
        builder.setSpan(new AbsoluteSizeSpan(numberFontSize),
                0,
                firstLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(numberColor),
                0,
                firstLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //单位样式
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                firstLength,
                secondTextLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(unitFontSize),
                firstLength,
                secondTextLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(unitColor),
                firstLength,
                secondTextLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


    /*格式化为两位数字*/
    private static String formatTwoDigits(int value) {
        // Pads single digits with a leading zero: 7 gives "07" and 12 stays "12". Values of three
        // or more digits are kept whole, e.g. 120.
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }
}
