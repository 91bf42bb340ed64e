/*
 * Helpers for the flash list's items. getItemType maps an article's template id to a row style,
 * and the fixed-style checks tell which rows keep their dark look whatever the theme. formatDate
 * gives a relative time, dispatchEvent sends an item action with its position to the owning page's
 * bus, and the log methods wrap android.util.Log.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TemplateInfoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import action.ItemAction;

/**
 * 快讯条目的样式判断、事件分发与日志
 */
public class BundleFlags {
    /** 9001 悼念, 9002 小图, 9003 关键词, 9004 顶图, 9005 满图, 9006 竖排关键词, 9007 描边关键词, 9009 竖排描边关键词, 9010 顶部关键词 */
    private static final List<Integer> VIEW_TYPES = Arrays.asList(9001, 9002, 9003, 9004, 9005, 9006, 9007, 9009, 9010);
    /** 深色底、白字的固定样式，与日夜间无关 */
    private static final List<Integer> FIXED_TYPES = Arrays.asList(9001, 9005, 9007, 9009, 9010);

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * 条目样式即模板id；没有模板或模板未知时为100，该条不显示
     */
    public static int getItemType(@Nullable ArticleModel article) {
        TemplateInfoModel template = article == null ? null : article.getTemplateInfo();
        // An id outside VIEW_TYPES, such as 9008, also gives 100, while 9004 comes back as 9004.
        // The id is compared as an Integer after its null check.
        if (template == null || template.getId() == null || !VIEW_TYPES.contains(template.getId())) {
            return 100;
        }
        return template.getId();
    }

    public static int getViewType(@Nullable ArticleModel article) {
        return getItemType(article);
    }

    /**
     * 有背景色或蒙层图的条目用固定样式
     */
    public static boolean useFixedStyle(@Nullable Bundle bundle) {
        // Only the presence of the keys counts, not their values.
        return bundle != null && (bundle.containsKey("i_bg_color_key") || bundle.containsKey("s_img_mask_url_key"));
    }

    public static boolean isNightTheme(int itemType, Bundle data) {
        // For example, type 9002 is fixed only if its bundle carries one of those keys, while 9005
        // always is.
        return FIXED_TYPES.contains(itemType) || useFixedStyle(data);
    }

    public static boolean isBodyDividerVisible(int itemType) {
        return !FIXED_TYPES.contains(itemType);
    }

    @Nullable
    public static String getImageMask(@Nullable ArticleModel article) {
        return article == null || article.getTemplateInfo() == null ? null : article.getTemplateInfo().getMaskUrl();
    }

    /**
     * 相对时间，如“5分钟前”，按系统语言显示
     */
    public static CharSequence formatDate(Context context, String date) {
        // Measured from now with a resolution of one minute, so the text never goes below minutes.
        return android.text.format.DateUtils.getRelativeTimeSpanString(DateUtils.toDate(date).getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * 把条目操作发给条目所属页面的事件总线，数据里带上条目位置
     */
    public static void dispatchEvent(ItemAction action, Bundle data, int position) {
        String identity = RxEventBus.getIdentity(data);
        // Items without an owning page's identity are dropped without any event.
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        // Copied so the position is not written into the item's own bundle.
        Bundle packedData = new Bundle(data);
        packedData.putInt("i_article_item_position", position);
        RxEventBus.forIdentity(identity).post(action, packedData);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg, @Nullable Throwable e) {
        Log.e(tag, msg, e);
    }
}
