/*
 * Holds one static map from click-stat tokens to values and substitutes them into tracking URLs.
 * The order DspItemHolder follows is clear, then fillFromClickInfo with the recorded touch data,
 * then replacePlaceholders for each URL. Every setter skips a zero value, which leaves that token
 * in the URL instead of filling it with 0. Because the map is static, values from one fill are
 * seen by every later replacement until the next clear.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告点击统计宏定义参数等
 */

public class DspStatParams {

    /**
     * Keys are the literal __NAME__ tokens; values are decimal strings.
     */
    private static Map<String, String> paramMap = new HashMap<>();

    /**
     * Null or empty input is returned unchanged. For each non-empty value, only the first
     * occurrence of its token is replaced. replaceFirst treats the token as a regex, which these
     * letter-and-underscore tokens match literally. Example: "t=__DOWN_X__" with a down X of 120
     * becomes "t=120".
     */
    public static String replacePlaceholders(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // HashMap order is unspecified, but none of the tokens contains another, so the result
        // does not depend on order.
        for (String key : paramMap.keySet()) {
            String item = paramMap.get(key);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (url.contains(key)) {
                url = url.replaceFirst(key, item);
            }
        }
        return url;
    }

    public static void clear() {
        paramMap.clear();
    }

    public static void setViewMtime(long viewMtime) {
        // Zero means not recorded; skipping it keeps the token in the URL. The same rule holds for
        // every setter below.
        if (viewMtime == 0) {
            return;
        }
        paramMap.put("__VIEW_MTIME__", String.valueOf(viewMtime));
    }

    public static void setViewTime(long viewTime) {
        if (viewTime == 0) {
            return;
        }
        paramMap.put("__VIEW_TIME__", String.valueOf(viewTime));
    }

    public static void setClickStartTime(long startTime) {
        if (startTime == 0) {
            return;
        }
        paramMap.put("__CLICK_START_TIME__", String.valueOf(startTime));
    }

    public static void setClickStartMtime(long startTime) {
        if (startTime == 0) {
            return;
        }
        paramMap.put("__CLICK_START_MTIME__", String.valueOf(startTime));
    }

    public static void setClickEndMtime(long clickEndMtime) {
        if (clickEndMtime == 0) {
            return;
        }
        paramMap.put("__CLICK_END_MTIME__", String.valueOf(clickEndMtime));
    }

    public static void setClickEndTime(long clickEndTime) {
        if (clickEndTime == 0) {
            return;
        }
        paramMap.put("__CLICK_END_TIME__", String.valueOf(clickEndTime));
    }

    public static void setDownX(int downX) {
        if (downX == 0) {
            return;
        }
        paramMap.put("__DOWN_X__", String.valueOf(downX));
    }

    public static void setDownY(int downY) {
        if (downY == 0) {
            return;
        }
        paramMap.put("__DOWN_Y__", String.valueOf(downY));
    }

    public static void setUpX(int upX) {
        if (upX == 0) {
            return;
        }
        paramMap.put("__UP_X__", String.valueOf(upX));
    }

    public static void setUpY(int upY) {
        if (upY == 0) {
            return;
        }
        paramMap.put("__UP_Y__", String.valueOf(upY));
    }

    public static void setAbsDownX(int absDownX) {
        if (absDownX == 0) {
            return;
        }
        paramMap.put("__ABS_DOWN_X__", String.valueOf(absDownX));
    }

    public static void setAbsDownY(int absDownY) {
        if (absDownY == 0) {
            return;
        }
        paramMap.put("__ABS_DOWN_Y__", String.valueOf(absDownY));
    }

    public static void setAbsUpX(int absUpX) {
        if (absUpX == 0) {
            return;
        }
        paramMap.put("__ABS_UP_X__", String.valueOf(absUpX));
    }

    public static void setAbsUpY(int absUpY) {
        if (absUpY == 0) {
            return;
        }
        paramMap.put("__ABS_UP_Y__", String.valueOf(absUpY));
    }

    public static void setWidth(int width) {
        if (width == 0) {
            return;
        }
        paramMap.put("__WIDTH__", String.valueOf(width));
    }

    public static void setHeight(int height) {
        if (height == 0) {
            return;
        }
        paramMap.put("__HEIGHT__", String.valueOf(height));
    }

    /**
     * Millisecond times are stored as they are and divided by 1000 for the second-level tokens. A
     * timeout of 800 gives __VIEW_MTIME__ 800, while 800 / 1000 = 0 leaves __VIEW_TIME__ unset.
     */
    public static void fillFromClickInfo(DspLayoutConfig clickInfo) {
        setViewMtime(clickInfo.getTimeout());
        setViewTime(clickInfo.getTimeout() / 1000);
        setClickStartMtime(clickInfo.getStartTime());
        setClickStartTime(clickInfo.getStartTime() / 1000);
        setClickEndMtime(clickInfo.getEndTime());
        setClickEndTime(clickInfo.getEndTime() / 1000);

        // titleColor/titleSize carry the down point relative to the view, and iconSize/paddingLeft
        // carry the up point.
        setDownX(clickInfo.getTitleColor());
        setDownY(clickInfo.getTitleSize());
        setUpX(clickInfo.getIconSize());
        setUpY(clickInfo.getPaddingLeft());

        // imageWidth/imageHeight and paddingRight/paddingTop are the raw screen down and up
        // points.
        setAbsDownX(clickInfo.getImageWidth());
        setAbsDownY(clickInfo.getImageHeight());
        setAbsUpX(clickInfo.getPaddingRight());
        setAbsUpY(clickInfo.getPaddingTop());

        // cornerRadius and maxLines hold the clicked view's width and height.
        setWidth(clickInfo.getCornerRadius());
        setHeight(clickInfo.getMaxLines());
    }


}
